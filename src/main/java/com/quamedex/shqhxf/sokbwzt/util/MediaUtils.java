package com.quamedex.shqhxf.sokbwzt.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.Locale;

/**
 * Time text and gallery registration for the filter screen.
 */
public class MediaUtils {
    /** ms -> "mm:ss". */
    public static String formatTime(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Registers a saved video with the media store so galleries show it. */
    public static void saveVideo(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
