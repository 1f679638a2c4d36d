/*
 * A plain holder that setters fill and getters read back, with no checks. Any field left unset
 * stays false or null.
 */
package com.app.model;

import android.graphics.Bitmap;

/**
 * What is shared to WeChat: to the moments (timeline) or a chat, as a picture or a link with its
 * title, text and icon.
 */
public class ShareB {
    /**
     * True sends to the moments and false to a chat.
     */
    private boolean mements;
    /**
     * When true the share is a picture; otherwise it is a link made of url, title, content and
     * icon.
     */
    private boolean shareImg;
    private String title;
    private String url;
    private String content;
    private String icon;
    /**
     * The picture is held in memory as a Bitmap, while icon is kept only as text.
     */
    private Bitmap compress_bitmap;

    public boolean isMements() {
        return mements;
    }

    public void setMements(boolean mements) {
        this.mements = mements;
    }

    public boolean isShareImg() {
        return shareImg;
    }

    public void setShareImg(boolean shareImg) {
        this.shareImg = shareImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Bitmap getCompress_bitmap() {
        return compress_bitmap;
    }

    public void setCompress_bitmap(Bitmap compress_bitmap) {
        this.compress_bitmap = compress_bitmap;
    }
}
