package com.mellavo.jssapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellavo.jssapp.JssApplication;

/**
 * The app's settings, kept in one SharedPreferences file. A value is read back with a default of
 * the type it was stored with.
 */
public class SpUtil {

    private static final String FILE_NAME = "jss_data";

    private static SharedPreferences getSp() {
        // Needs JssApplication.app to be set. MODE_PRIVATE keeps the file readable by this app
        // only.
        return JssApplication.app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a Boolean, Integer, Long, Float or String; any other value is stored as its text.
     */
    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = getSp().edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else {
            // A null value also lands here and is stored as the text "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk in the background. A get right after it already sees the new value
        // from memory.
        editor.apply();
    }

    /**
     * Returns the stored value of the default's type, or the default when the key is missing.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = getSp();
        if (defaultObject instanceof Boolean) {
            // Each typed getter throws ClassCastException if the key holds another type, so the
            // default must match how the value was stored.
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        }
        // A null or other default returns the raw stored value, or null when the key is missing.
        // The default is ignored here.
        return sp.getAll().get(key);
    }
}
