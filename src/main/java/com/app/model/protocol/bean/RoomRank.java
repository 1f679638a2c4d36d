package com.app.model.protocol.bean;

import java.util.List;

/**
 * A room's online count and the users it shows first, the top givers ahead.
 */
public class RoomRank {
    private String room_id;
    private String online_user_num;
    private List<User> users;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getOnline_user_num() {
        return online_user_num;
    }

    public void setOnline_user_num(String online_user_num) {
        this.online_user_num = online_user_num;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
