/*
 * Formats a count of seconds as a clock string, padding each field to two digits.
 */
package com.lannevel.stat.boxtracker.util;

import java.util.Locale;

public class TimeFormatter {

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour on; negative counts as 0. */
    public static String format(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 gives 1 hour, 2 minutes and 5 seconds, so "01:02:05"; 3599 gives "59:59".
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
