package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * One who can be picked to receive a gift: a seat of a room, or a member in the list of a chat.
 */
public class SeatUser extends BaseProtocol {
    private int number;
    private int user_id;
    private String nickname;
    private String avatar_url;
    private boolean select;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
