/*
 * Reports the active network as 0, 1 or 2 through the application context's ConnectivityManager,
 * keeping no state between calls.
 */
package com.mellavo.jssapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mellavo.jssapp.JssApplication;

/**
 * Network state.
 */
public class NetUtil {

    /**
     * 0: not connected, 1: Wi-Fi, 2: mobile or other network.
     */
    public static int checkNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) JssApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting, or is disconnected, counts as 0, the same
        // as none at all.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 2;
    }
}
