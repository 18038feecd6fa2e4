// Stand-in for the picker library's FileHelper (maker's library, not served): file removal.
package com.quexin.pickmedialib;

import java.io.File;

public class FileHelper {
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
