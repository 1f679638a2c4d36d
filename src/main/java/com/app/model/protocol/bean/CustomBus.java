package com.app.model.protocol.bean;

/**
 * A message from a page to its host screen: what happened (a code), with a text and an object
 * where the code needs them.
 */
public class CustomBus {
    private final int what;
    private String content;
    private Object data;

    public CustomBus(int what) {
        this.what = what;
    }

    public CustomBus(int what, String content, Object data) {
        this.what = what;
        this.content = content;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public String getContent() {
        return content;
    }

    public Object getData() {
        return data;
    }
}
