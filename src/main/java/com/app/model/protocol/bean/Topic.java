/*
 * Pairs a numeric id with the topic's text; the id reads 0 and the text null until their setters
 * run.
 */
package com.app.model.protocol.bean;

/**
 * A topic to start a chat with.
 */
public class Topic {
    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
