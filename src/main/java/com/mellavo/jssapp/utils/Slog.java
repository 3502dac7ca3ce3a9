/*
 * Passes error messages straight to Android's Log.e under the caller's tag.
 */
package com.mellavo.jssapp.utils;

import android.util.Log;

/**
 * Logging.
 */
public class Slog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
