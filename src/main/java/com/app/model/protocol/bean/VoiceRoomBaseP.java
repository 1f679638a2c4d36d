package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A voice room: its id, the user's role in it and its notice.
 */
public class VoiceRoomBaseP extends BaseProtocol {
    private int id;
    private int role;
    private SystemNotice system_notice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public SystemNotice getSystem_notice() {
        return system_notice;
    }

    public void setSystem_notice(SystemNotice system_notice) {
        this.system_notice = system_notice;
    }
}
