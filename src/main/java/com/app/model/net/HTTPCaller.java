package com.app.model.net;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import executor.ExecutorHolder;

/**
 * The app's HTTP client: each call posts its fields, with the common ones, as JSON to the server
 * in AppConfig.urls, and hands the answer, read into the callback's type, to the main thread.
 */
public class HTTPCaller {
    private static HTTPCaller instance;
    private final Map<String, Object> commonFields = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    public synchronized void updateCommonField(String key, String value) {
        commonFields.put(key, value);
    }

    public <T> void post(final String path, final Map<String, Object> fields, final Class<T> type, final RequestDataCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final T data = postSync(path, fields, type);
                if (callback != null) {
                    ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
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
        synchronized (this) {
            body = new HashMap<>(commonFields);
        }
        if (fields != null) {
            body.putAll(fields);
        }
        try {
            return JSON.parseObject(request(path, JSON.toJSONString(body)), type);
        } catch (Exception e) {
            MLog.e("http", path + " " + e);
            return null;
        }
    }

    private String request(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(RuntimeData.getInstance().getAppConfig().urls[0] + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(40000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) > 0) {
                buffer.write(bytes, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
