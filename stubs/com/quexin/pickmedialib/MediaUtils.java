// Stand-in for the picker library's MediaUtils (maker's library, not served): media-store scan and removal.
package com.quexin.pickmedialib;

import android.content.Context;
import android.provider.MediaStore;

public class MediaUtils {
    public static void scanFile(Context context, String path) {
        lib.media.base.common.util.MediaUtils.scanFile(context, path);
    }

    public static void removeFromMediaStore(Context context, String path) {
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }

    public static void notifyGalleryRemoved(Context context, String path) {
        scanFile(context, path);
    }
}
