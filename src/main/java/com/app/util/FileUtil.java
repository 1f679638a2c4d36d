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

    /**
     * Where a download of the url is kept in the cache folder.
     */
    public static String getCacheFilePath(String url) {
        return new File(getCachePath(), Integer.toHexString(url.hashCode())).getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * The folder of cached pictures: downloaded images and photos the app takes.
     */
    public static String getImageCachePath() {
        return folder(getCachePath(), "image");
    }

    public static String getVideoCachePath() {
        return folder(getCachePath(), "video");
    }

    /**
     * The package's cache folder on shared storage (the internal one when there is none).
     */
    public static String getPakageCachePath() {
        File dir = RuntimeData.getInstance().getContext().getExternalCacheDir();
        return dir != null ? dir.getAbsolutePath() : getCachePath();
    }

    private static String folder(String parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The size of all files under the path, as shown to the user: "0" or megabytes, e.g. "1.25M".
     */
    public static String getCurrentAppCacheSize(String path) {
        long size = sizeOf(new File(path));
        return size == 0 ? "0" : String.format(java.util.Locale.US, "%.2fM", size / 1024f / 1024f);
    }

    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Deletes everything under the path; the folder stays.
     */
    public static void clearCacheByPath(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File child : files) {
                clearCacheByPath(child.getAbsolutePath());
                child.delete();
            }
        }
    }

    /**
     * Deletes the files right in the folder; its subfolders stay.
     */
    public static void deleteFilesByDirectory(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isFile()) {
                    child.delete();
                }
            }
        }
    }

    /**
     * The file's bytes in Base64, as requests carry files to the server; null when it can't be
     * read.
     */
    public static String toBase64(String path) {
        try {
            return android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(new File(path).toPath()), android.util.Base64.NO_WRAP);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
