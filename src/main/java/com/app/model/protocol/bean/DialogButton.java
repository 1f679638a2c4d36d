package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * One choice of a server-given menu (e.g. video or audio call): its title and type, whether it is
 * locked, its price, and a tip popup to show instead when set.
 */
public class DialogButton extends BaseProtocol {
    private String title;
    private String type;
    private boolean is_lock;
    private String price_text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }

    public String getPrice_text() {
        return price_text;
    }

    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    /**
     * The button's error code is its answer's error, so that a checked button shows its popup.
     */
    public void setError_code(int error_code) {
        setError(error_code);
    }
}
