// Stand-in for the QQ open SDK's UiError (open_sdk, not served by a registry): why a QQ request failed.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
