package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A member muted in a group (forbidden) or let speak again, and the words telling of it.
 */
public class Forbidden extends BaseProtocol {
    private boolean forbidden;
    private String content;

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
