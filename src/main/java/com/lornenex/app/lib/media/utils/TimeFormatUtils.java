/*
 * Turns seconds or milliseconds into "HH:mm:ss.SSS" text; both float entry points round to whole
 * milliseconds and share one formatter.
 */
package com.lornenex.app.lib.media.utils;

import java.util.Locale;

/**
 * Media positions as ffmpeg time strings, "HH:mm:ss.SSS". For example 90.5 seconds gives
 * "00:01:30.500".
 */
public final class TimeFormatUtils {

    private TimeFormatUtils() {
    }

    public static String formatDuration(float seconds) {
        return millisecondConvert(Math.round(seconds * 1000.0));
    }

    public static String convertSecondsToTime(float seconds) {
        return formatDuration(seconds);
    }

    public static String millisecondConvert(long milliseconds) {
        // Negative input prints as "00:00:00.000", and hours do not wrap, so 90000 s prints
        // "25:00:00.000".
        long ms = Math.max(milliseconds, 0L);
        return String.format(Locale.US, "%02d:%02d:%02d.%03d",
                ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }
}
