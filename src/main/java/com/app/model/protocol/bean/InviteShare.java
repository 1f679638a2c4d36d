/*
 * Carries the four values of a share invitation as text, each through a plain get/set pair with no
 * checks, so any of them may be null until set.
 */
package com.app.model.protocol.bean;

/**
 * An invitation to share the app: its title, download address, slogan and icon.
 */
public class InviteShare {
    private String title;
    /**
     * Kept exactly as given; nothing here checks its form.
     */
    private String download_url;
    private String slogan;
    private String icon_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
