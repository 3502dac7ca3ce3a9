// Stand-in for the WeChat SDK's WXAPIFactory (libammsdk, not served by a registry): WeChat sign-in and share are not
// rebuilt; the handle it gives reports WeChat as installed and accepts every request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    /** The last request handed to any IWXAPI.sendReq, for tests to read. */
    public static volatile BaseReq lastRequest;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // This is always true, unlike the WeChat SDK, which can answer false.
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastRequest = req;
                return true;
            }
        };
    }
}
