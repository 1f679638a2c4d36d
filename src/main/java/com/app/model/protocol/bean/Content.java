package com.app.model.protocol.bean;

/**
 * The content of a text message.
 */
public class Content {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
