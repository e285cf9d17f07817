/*
 * Truncates to whole seconds and never rolls minutes into hours: 61500 gives "1:01", and 3725000
 * gives "62:05".
 */
package com.meldetec.suaraorangbicaralucu;

import java.util.Locale;

/**
 * Formats a time in milliseconds as m:ss, so zero is "0:00".
 */
final class TimeFormatter {

    private TimeFormatter() {
    }

    static String format(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
