package com.mellavo.jssapp.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Signs the parameters of a POST so the server can tell they come from the app unchanged.
 * <p>
 * Algorithm (the server checks the same way):
 * <ol>
 * <li>every parameter becomes a string (String.valueOf; null becomes ""), and "timestamp" is
 * added: the current time in seconds;</li>
 * <li>all pairs except "sign" are sorted by key (String.compareTo) and joined as
 * key=value with '&amp;', values as they are (not URL-encoded);</li>
 * <li>"&amp;key=" + SIGN_KEY is appended;</li>
 * <li>"sign" = the lowercase hex MD5 of the UTF-8 bytes of that text.</li>
 * </ol>
 * Example: {mobile=13800000000} at 1500000000 s signs
 * "mobile=13800000000&amp;timestamp=1500000000&amp;key=" + SIGN_KEY.
 */
public class Sign {

    /** The app secret shared with the server. */
    public static final String SIGN_KEY = "c31e9b71416ae97649ccad14b0d52168";

    /**
     * Returns a new map: the parameters as strings plus "timestamp" and "sign".
     */
    public static HashMap<String, String> getSign(Map<String, ?> params) {
        HashMap<String, String> result = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                // Non-String values are signed as their toString text, e.g. a Double 1 signs as
                // "1.0".
                result.put(entry.getKey(), value == null ? "" : String.valueOf(value));
            }
        }
        // A caller's own "sign" is dropped, so it neither enters the signed text nor survives as a
        // stale value.
        result.remove("sign");
        // Replaces any caller "timestamp". The value is seconds, e.g. 1500000000123 ms becomes
        // "1500000000".
        result.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));

        List<String> keys = new ArrayList<>(result.keySet());
        // Plain String order puts uppercase before lowercase, so "Zone" sorts before "age". The
        // server must sort the same way.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // No '&' before the first pair. The key suffix always adds its own.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(result.get(key));
        }
        sb.append("&key=").append(SIGN_KEY);
        result.put("sign", md5(sb.toString()));
        return result;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so the digest is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
