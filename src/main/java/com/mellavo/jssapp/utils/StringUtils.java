package com.mellavo.jssapp.utils;

/**
 * String checks.
 */
public class StringUtils {

    /**
     * True for null, "", blanks only, or the text "null" (what a null becomes when concatenated).
     */
    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        }
        String s = str.trim();
        // The check is case-sensitive, so "NULL" or "Null" does not count as empty.
        return s.length() == 0 || "null".equals(s);
    }
}
