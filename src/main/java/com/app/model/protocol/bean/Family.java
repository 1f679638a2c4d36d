package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Family extends BaseProtocol {
    private String avatar_url;
    private String name;
    private String descriptions;
    private String level_icon_url;
    private String from;

    private int id;
    private String redPacketId;
    private int status;
    private FamilyVoiceRoomP voice_room;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public FamilyVoiceRoomP getVoice_room() {
        return voice_room;
    }

    public void setVoice_room(FamilyVoiceRoomP voice_room) {
        this.voice_room = voice_room;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
