/*
 * Formats epoch milliseconds with SimpleDateFormat patterns and tells whether an instant fell
 * today or yesterday. Every formatter and Calendar uses the device's default time zone. isToday
 * and isYesterday both depend on daysAgo.
 */
package com.example.infoxmed_android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Epoch milliseconds as text, and today / yesterday checks, in the device's time zone.
 */
public class DateUtils {
    public static String format_hour = "HH:mm";
    public static String format_modification = "yyyy-MM-dd";
    public static String format_sign = "yyyy-MM-dd HH:mm";
    public static String format_day = "yyyy-MM-dd";

    /**
     * Takes the same arguments as the overload below, in the opposite order: pattern first, then
     * millis.
     */
    public static String getDateToMinuteString(String pattern, long millis) {
        return getDateToMinuteStrings(millis, pattern);
    }

    /** To the minute: "yyyy-MM-dd HH:mm". */
    public static String getDateToMinuteStrings(long millis) {
        return getDateToMinuteStrings(millis, format_sign);
    }

    public static String getDateToMinuteStrings(long millis, String pattern) {
        // A new formatter is built on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static boolean isToday(long millis) {
        return daysAgo(millis) == 0;
    }

    public static boolean isYesterday(long millis) {
        return daysAgo(millis) == 1;
    }

    /** Calendar days from millis to now: 0 today, 1 yesterday. */
    private static long daysAgo(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        // Within one year the result is a simple day-of-year difference. For example, 5 March (day
        // 64) seen on 6 March (day 65) gives 1. A future date gives a negative value.
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
        }
        // Across a year boundary only "yesterday" can match. For example, 31 December plus one day
        // is 1 January of the current year, which gives 1. Anything else gives -1, which neither
        // check accepts.
        day.add(Calendar.DAY_OF_YEAR, 1);
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) ? 1 : -1;
    }
}
