package com.app.model.protocol.bean;

/**
 * One emoticon of the input's panel: the text it puts in a message.
 */
public class Emoticon {
    private String key;

    public Emoticon(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
