package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * The state of a real-name check: auth -1 none sent, 0 waiting for review, 1 passed, 2 refused; with a text for the user.
 */
public class UploadIdCard extends BaseProtocol {
    private int auth;
    private String description;

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
