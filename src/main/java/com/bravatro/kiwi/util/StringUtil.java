package com.bravatro.kiwi.util;

import java.util.Locale;

public class StringUtil {
    /**
     * Seconds as minutes and seconds, e.g. 75 as "01:15".
     */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
