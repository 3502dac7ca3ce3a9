// Stand-in for the QQ open SDK's IUiListener (open_sdk, not served by a registry): the answer to a QQ request.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
