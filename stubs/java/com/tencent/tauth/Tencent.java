// Stand-in for the QQ open SDK's Tencent (open_sdk, not served by a registry): QQ share is not rebuilt; a share is
// answered as completed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {

    /** The params of the last shareToQQ, for tests to read. */
    public static volatile Bundle lastShareParams;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        // This ignores appId and context, unlike the QQ SDK, which keeps both.
        return new Tencent();
    }

    /** Records the share and answers listener.onComplete on the main thread. */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        lastShareParams = params;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }
}
