package com.quamedex.shqhxf.sokbwzt.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers: folders, deletes and time-stamped names for output files.
 */
public class FileUtils {

    /**
     * Creates the folder when missing; returns a line for the log.
     */
    public static String createDir(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs() ? " exists" : " cannot be created";
    }

    public static String createDirs(String path) {
        return path + createDir(path);
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * Deletes everything inside the folder and keeps the folder.
     */
    public static void clearDirectory(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file.getPath());
            }
            file.delete();
        }
    }

    /**
     * Time stamp to the millisecond, for unique file names.
     */
    public static String timeStamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
