/*
 * Extends the base protocol with one id, kept as a string rather than a number.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class VoiceRoomPrepare extends BaseProtocol {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
