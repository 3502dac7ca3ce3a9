package com.mellavo.jssapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date checks on server times ("yyyy-MM-dd HH:mm:ss").
 */
public class DateUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * True when now lies within [begin, end]; false when either time can't be read.
     */
    public static boolean checkTimes(String begin, String end) {
        if (begin == null || end == null) {
            return false;
        }
        // SimpleDateFormat isn't thread-safe, so each call makes its own. Times are read in the
        // device's time zone.
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
        try {
            Date beginDate = format.parse(begin);
            Date endDate = format.parse(end);
            Date now = new Date();
            // Both ends count as inside. If begin is after end, the result is always false.
            return !now.before(beginDate) && !now.after(endDate);
        } catch (ParseException e) {
            return false;
        }
    }
}
