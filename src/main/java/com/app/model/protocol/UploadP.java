package com.app.model.protocol;

/**
 * Where the server keeps a file the app sent it.
 */
public class UploadP extends BaseProtocol {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
