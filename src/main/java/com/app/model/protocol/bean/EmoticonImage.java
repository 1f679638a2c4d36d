package com.app.model.protocol.bean;

/**
 * A picture emoticon the server offers for a keyword: its picture and the words it stands for.
 */
public class EmoticonImage {
    private int id;
    private String image_url;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
