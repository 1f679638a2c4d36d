package com.app.download;

import com.alibaba.fastjson.JSONObject;

/**
 * The end of a download: the file's path (empty when it failed), with any data about it.
 */
public interface DownloadCallback {
    void onFinished(String filePath, JSONObject data);
}
