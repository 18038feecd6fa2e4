// Stand-in for lib.media.common's MediaUtils (maker's library, not served): duration text and media scan.
package lib.media.common.core.util;

import android.app.Activity;

public class MediaUtils {
    /** ms -> "mm:ss". */
    public static String formatDuration(long ms) {
        return lib.media.base.common.util.MediaUtils.formatTime((int) ms);
    }

    public static void refreshMedia(Activity activity, String path) {
        lib.media.base.common.util.MediaUtils.scanFile(activity, path);
    }
}
