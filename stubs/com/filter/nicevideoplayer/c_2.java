// Stand-in for NiceUtil (not served): a(ms) formats a time as mm:ss.
package com.filter.nicevideoplayer;

import java.util.Locale;

public class c_2 {
    public static String a(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
