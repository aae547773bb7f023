/*
 * Parses and formats timestamps with two shared SimpleDateFormat instances, one with milliseconds
 * and one without. Failures yield null, or -1 from parseToMillis.
 */
package com.zenrolix;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    public static final SimpleDateFormat secondsFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
    public static final SimpleDateFormat millisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");

    public static long parseToMillis(String utcDateString) {
        Date date = parseDate(utcDateString);
        // -1 stands for a null, empty or unparseable string.
        return date == null ? -1 : date.getTime();
    }

    /**
     * This method is synchronized because SimpleDateFormat is not thread-safe and both formats are
     * shared static state.
     */
    public static synchronized Date parseDate(String utcDateString) {
        try {
            if (utcDateString == null || utcDateString.isEmpty()) {
                return null;
            }
            // A dot marks fractional seconds, so the millis pattern is needed.
            if (utcDateString.contains(".")) {
                return millisFormat.parse(utcDateString);
            }
            return secondsFormat.parse(utcDateString);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static synchronized String formatUtc(Date date) {
        try {
            millisFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return millisFormat.format(date);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
