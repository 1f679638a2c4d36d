/*
 * Holds a style name, a content text and a client_url, all plain strings with no checks; each is
 * null until set.
 */
package com.app.model.protocol.bean;

public class Button {
    /**
     * No style values are defined here; any string is kept as given.
     */
    private String style;
    private String content;
    private String client_url;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }
}
