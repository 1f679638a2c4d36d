/*
 * Sends JSON POST requests and downloads files on a cached thread pool. post runs postSync in the
 * background and hands the result to the callback on the main executor. postSync builds the body
 * from a snapshot of the shared common fields plus the call's own fields, sends it through
 * request, and parses the answer with fastjson. request builds the URL from the first configured
 * server url plus the path. downloadFile streams a url into the handler's file, resumes with a
 * Range header, and reports progress, success or failure to the handler on the pool thread.
 */
package com.app.model.net;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import executor.ExecutorHolder;

/**
 * The app's HTTP client: each call posts its fields, with the common ones, as JSON to the server
 * in AppConfig.urls, and hands the answer, read into the callback's type, to the main thread.
 */
public class HTTPCaller {
    /**
     * Created lazily by Instance; the synchronized getter keeps two threads from each creating
     * one.
     */
    private static HTTPCaller instance;
    /**
     * Fields sent with every request, guarded by this object's lock because updateCommonField and
     * postSync run on different threads.
     */
    private final Map<String, Object> commonFields = new HashMap<>();
    /**
     * Cached pool, so each post or download takes an idle thread or a new one and does not queue
     * behind another call.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    /**
     * A later call with the same key replaces the value; only bodies built after the change carry
     * it.
     */
    public synchronized void updateCommonField(String key, String value) {
        commonFields.put(key, value);
    }

    public <T> void post(final String path, final Map<String, Object> fields, final Class<T> type, final RequestDataCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Null when the request or the parsing failed, which the callback sees as code -1.
                final T data = postSync(path, fields, type);
                if (callback != null) {
                    ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Both callback forms run, the coded one first: an answer gives (0,
                            // data) then (data), and a failure gives (-1, null) then (null).
                            callback.dataCallback(data == null ? -1 : 0, data);
                            callback.dataCallback(data);
                        }
                    });
                }
            }
        });
    }

    /**
     * The same call on the caller's thread; null when no answer came.
     */
    public <T> T postSync(String path, Map<String, Object> fields, Class<T> type) {
        Map<String, Object> body;
        // Copying under the lock gives a consistent snapshot while another thread may be updating
        // the common fields.
        synchronized (this) {
            body = new HashMap<>(commonFields);
        }
        if (fields != null) {
            // The call's fields go in after the common ones, so a key found in both takes the
            // call's value.
            body.putAll(fields);
        }
        try {
            // Any network, HTTP status or JSON error lands in the catch and becomes null.
            return JSON.parseObject(request(path, JSON.toJSONString(body)), type);
        } catch (Exception e) {
            MLog.e("http", path + " " + e);
            return null;
        }
    }

    /**
     * Downloads the url into the handler's file in the background (after what the file holds, when
     * the handler resumes), telling the handler its progress and its end.
     */
    public void downloadFile(final String url, final DownloadFileHandler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(handler.filePath);
                // Resume offset is the existing file length when resuming and 0 otherwise; e.g. a
                // 3000-byte partial file asks for bytes=3000-.
                long done = handler.resume && file.exists() ? file.length() : 0;
                int status = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (done > 0) {
                        connection.setRequestProperty("Range", "bytes=" + done + "-");
                    }
                    status = connection.getResponseCode();
                    // Only 200 (the whole body) and 206 (a partial body) go on; any other status
                    // ends in onFailure with nothing written.
                    if (status != 200 && status != 206) {
                        connection.disconnect();
                        handler.onFailure(status, null);
                        return;
                    }
                    // A 200 answer to a Range request carries the whole file, so the offset falls
                    // back to 0 and the file is overwritten instead of appended to.
                    done = status == 206 ? done : 0;
                    long length = connection.getContentLengthLong();
                    // Total is the offset plus the body length, or the handler's totalSize when
                    // the server gives no length (-1); e.g. offset 3000 and length 7000 give
                    // 10000.
                    long total = length < 0 ? handler.totalSize : done + length;
                    // Speed counts only the bytes fetched in this run, not those already on disk.
                    long from = done;
                    long start = System.currentTimeMillis();
                    // Appends when continuing from an offset and truncates the file otherwise.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                        byte[] bytes = new byte[8192];
                        int n;
                        while ((n = in.read(bytes)) > 0) {
                            // A cancel stops at the next read with no further callback; the bytes
                            // already written stay in the file.
                            if (handler.isCancelled()) {
                                return;
                            }
                            out.write(bytes, 0, n);
                            done += n;
                            // Elapsed time is at least 1 ms, so the speed never divides by zero;
                            // e.g. 7000 new bytes in 2000 ms give 3500 bytes a second.
                            float seconds = Math.max(1, System.currentTimeMillis() - start) / 1000f;
                            // Percent is 0 when the total is unknown; e.g. 5000 of 10000 bytes
                            // gives 50.
                            handler.onProgress(done, total, total > 0 ? done * 100f / total : 0, (done - from) / seconds);
                        }
                    }
                    // One Header is made per value, so a repeated field yields several; the status
                    // line's entry has a null name.
                    List<Header> headers = new ArrayList<>();
                    for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                        for (String value : field.getValue()) {
                            headers.add(new Header(field.getKey(), value));
                        }
                    }
                    if (!handler.isCancelled()) {
                        handler.onSuccess(status, headers.toArray(new Header[0]), null);
                    }
                } catch (Exception e) {
                    MLog.e("http", url + " " + e);
                    // A cancelled download reports no failure.
                    if (!handler.isCancelled()) {
                        handler.onFailure(status, null);
                    }
                }
            }
        });
    }

    private String request(String path, String json) throws Exception {
        // The path is appended as is to the first configured server url.
        HttpURLConnection connection = (HttpURLConnection) new URL(RuntimeData.getInstance().getAppConfig().urls[0] + path).openConnection();
        // Connecting may take up to 10 s, and each read may wait up to 40 s.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(40000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for error statuses, so postSync returns null for them.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) > 0) {
                buffer.write(bytes, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            // Runs whether the read succeeded or threw.
            connection.disconnect();
        }
    }
}
