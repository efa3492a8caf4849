package com.bridavia.rebo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the lists. The server sends times in epoch seconds; a value above 10^11 is taken as
 * milliseconds (System.currentTimeMillis()). formatDay and formatDate share one pattern, so a
 * record of today formats like today's date.
 */
public class DateUtils {

    private static final long MILLIS_FROM = 100000000000L;

    private static String format(String pattern, long time) {
        long millis = time < MILLIS_FROM ? time * 1000 : time;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatDay(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatTime(long time) {
        return format("HH:mm", time);
    }
}
