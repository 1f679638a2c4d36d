package com.app.model.net;

/**
 * A header of an HTTP answer.
 */
public class Header {
    public String name;
    public String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
