/*
 * Formats millisecond times and reformats server date strings with SimpleDateFormat. Output uses
 * the device's default locale, while parsing uses Locale.US, so input parses the same on every
 * device. A new formatter is built on every call, so none is shared between threads, which
 * SimpleDateFormat does not support.
 */
package com.talleza.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime {

    /**
     * The day of the given time, as "yyyyMMdd" in the device's time zone.
     */
    public static String getYYYYMMDD(long millis) {
        return getFormatedDate(millis, "yyyyMMdd");
    }

    public static String getFormatedDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getFormatedDateFromString(String date) {
        // Reformats to day, month and four-digit year separated by slashes.
        return getFormatedDateFromString(date, "dd/MM/yyyy");
    }

    /**
     * Reformats a server date ("yyyy-MM-dd", a time may follow). Text that is no such date is
     * returned as it came.
     */
    public static String getFormatedDateFromString(String date, String pattern) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }
}
