package com.app.model.protocol.bean;

/**
 * The content of a picture message: its address and size ("WxH").
 */
public class Image {
    private String big_url;
    private String scaling;

    public String getBig_url() {
        return big_url;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }

    public String getScaling() {
        return scaling;
    }

    public void setScaling(String scaling) {
        this.scaling = scaling;
    }
}
