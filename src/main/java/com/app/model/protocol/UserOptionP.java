package com.app.model.protocol;

public class UserOptionP extends BaseProtocol {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
