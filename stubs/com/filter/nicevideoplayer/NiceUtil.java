// Stand-in for NiceUtil (not served): formatTime(ms) formats a time as mm:ss.
package com.filter.nicevideoplayer;

import java.util.Locale;

public class NiceUtil {
    public static String formatTime(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
