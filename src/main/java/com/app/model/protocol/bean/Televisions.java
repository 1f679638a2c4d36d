package com.app.model.protocol.bean;

/**
 * One item of the home tab's news ticker: its text, its background animation, and how long it stays.
 */
public class Televisions {
    private String content;
    private String bg_url;
    private int seconds;
    private int group_id;
    private int user_id;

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

    /**
     * The group the news happened in (a tap goes there), 0 when none.
     */
    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    /**
     * The user the news is about, 0 when none.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
