package com.app.model.protocol;

public class UserOptionP extends BaseProtocol {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    private java.util.List<com.app.model.protocol.bean.UserFilter> user_filter;

    public java.util.List<com.app.model.protocol.bean.UserFilter> getUser_filter() {
        return user_filter;
    }

    public void setUser_filter(java.util.List<com.app.model.protocol.bean.UserFilter> user_filter) {
        this.user_filter = user_filter;
    }
}
