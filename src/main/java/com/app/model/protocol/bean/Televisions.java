package com.app.model.protocol.bean;

/**
 * One item of the home tab's news ticker: its text, its background animation, and how long it stays.
 */
public class Televisions {
    private String content;
    private String bg_url;
    private int seconds;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
