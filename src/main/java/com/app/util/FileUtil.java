package com.app.util;

import com.app.model.RuntimeData;

import java.io.File;

/**
 * The app's files.
 */
public class FileUtil {
    /**
     * The app's cache folder.
     */
    public static String getCachePath() {
        return RuntimeData.getInstance().getContext().getCacheDir().getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
