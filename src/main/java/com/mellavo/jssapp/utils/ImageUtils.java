package com.mellavo.jssapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Image helpers.
 */
public class ImageUtils {

    /**
     * Decodes a Base64 image, with or without a "data:image/...;base64," prefix. Null when the
     * text is empty or not an image.
     */
    public static Bitmap stringtoBitmap(String string) {
        if (StringUtils.isEmpty(string)) {
            return null;
        }
        String data = string.trim();
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that aren't an image. Base64.decode throws
            // IllegalArgumentException on malformed text.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
