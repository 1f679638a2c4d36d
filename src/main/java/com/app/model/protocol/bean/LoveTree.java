package com.app.model.protocol.bean;

/**
 * The love tree two users grow by chatting: its level and the page that shows it.
 */
public class LoveTree {
    private int level;
    private String url;

    public int getLevel() {
        return level;
    }

    public String getUrl() {
        return url;
    }
}
