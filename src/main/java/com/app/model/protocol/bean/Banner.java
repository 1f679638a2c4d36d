/*
 * Plain holder of two strings, image_url and redirect_url, each null until set; nothing here
 * checks that either is a valid address.
 */
package com.app.model.protocol.bean;

/**
 * A banner picture and the address it opens.
 */
public class Banner {
    private String image_url;
    private String redirect_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }
}
