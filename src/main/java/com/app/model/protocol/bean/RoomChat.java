package com.app.model.protocol.bean;

/**
 * A message of a room's public chat: who sent it and its text; a system message has no sender, a
 * barrage one flies across a live room's screen too.
 */
public class RoomChat {
    private int id;
    private String room_id;
    private String type;
    private String content;
    private User sender;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    /**
     * Makes this the room's own notice.
     */
    public void generateSystemMessage(String content) {
        this.type = "system";
        this.content = content;
    }

    public boolean isSystem() {
        return "system".equals(type);
    }

    public boolean isBarrage() {
        return "barrage".equals(type);
    }
}
