package com.app.model.protocol.bean;

/**
 * One who gave to an air drop, and the level the user's family's air drop has reached.
 */
public class AirDropUser {
    private String nickname;
    private String avatar_url;
    private int level;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
