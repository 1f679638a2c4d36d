/*
 * Downloads a url into the app cache folder on one background thread and names the file by the hex
 * of the url's hash. A later load of the same url finds the file and reports its path without
 * fetching again.
 */
package com.app.util;

import android.text.TextUtils;

import com.app.download.DownloadCallback;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a file into the cache folder, once per url, in the background; the callback runs on the
 * download's thread.
 */
public class DownloadUtil {
    /**
     * One thread, so downloads run one after another and two loads of the same url never write the
     * same temporary file at once.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void load(final String url, final DownloadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            // An empty url gets the callback at once, on the caller's thread, with an empty path.
            callback.onFinished("", null);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(FileUtil.getCachePath(), Integer.toHexString(url.hashCode()));
                if (!file.exists()) {
                    // Writing to .tmp and then renaming means a half-written download never sits
                    // under the final name, which the exists check would take as complete.
                    File tmp = new File(file.getPath() + ".tmp");
                    try (InputStream in = new URL(url).openStream()) {
                        Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } catch (Exception e) {
                        // The partial file is removed, and the failure reaches the callback as an
                        // empty path.
                        tmp.delete();
                        MLog.e("download", url + " " + e);
                        callback.onFinished("", null);
                        return;
                    }
                }
                callback.onFinished(file.getAbsolutePath(), null);
            }
        });
    }
}
