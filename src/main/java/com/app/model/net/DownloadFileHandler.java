package com.app.model.net;

import com.app.util.MLog;

/**
 * One file download that HTTPCaller.downloadFile runs: it writes the url's body to the file path,
 * from the end of what is there when resuming, and tells its progress and end on the download's
 * thread.
 */
public class DownloadFileHandler {
    public final String url;
    public final String filePath;
    public final long totalSize;
    public final boolean resume;
    private volatile boolean cancelled;

    public DownloadFileHandler(String url, String filePath, long totalSize, boolean resume) {
        this.url = url;
        this.filePath = filePath;
        this.totalSize = totalSize;
        this.resume = resume;
    }

    /**
     * Progress in percent, speed in bytes a second.
     */
    public void onProgress(long currentBytes, long totalBytes, float progress, float speed) {
    }

    public void onFailure(int statusCode, byte[] responseBody) {
        MLog.e("download", url + " failed: " + statusCode);
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    public void cancel(boolean mayInterrupt) {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
