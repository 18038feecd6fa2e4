// Stand-in for lib.media.base's MediaUtils (maker's library, not served): time text and media scan.
package lib.media.base.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.Locale;

public class MediaUtils {
    /** ms -> "mm:ss". */
    public static String formatTime(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
