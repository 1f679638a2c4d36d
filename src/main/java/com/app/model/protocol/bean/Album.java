package com.app.model.protocol.bean;

/**
 * One picture of a user's album.
 */
public class Album {
    private String file_url;

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
}
