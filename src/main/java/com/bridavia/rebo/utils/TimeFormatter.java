package com.bridavia.rebo.utils;

import java.util.Locale;

public class TimeFormatter {

    /**
     * A play time in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String format(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
