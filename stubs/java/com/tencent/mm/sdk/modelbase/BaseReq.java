// Stand-in for the WeChat SDK's BaseReq (libammsdk, not served by a registry): the common part of a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
