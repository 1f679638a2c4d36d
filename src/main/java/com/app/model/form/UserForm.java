/*
 * Carries the parameter a screen opens with: either a user (id, nickname and where the screen was
 * opened from) or a dynamic (its id and the isShowSoftInput flag). from and action start as empty
 * strings, not null. nickName is set only by the three-argument constructor and is read through
 * getNickName.
 */
package com.app.model.form;

/**
 * Which user, or which dynamic, a screen opens for, and from where.
 */
public class UserForm extends Form {
    public int userid;
    public String from = "";
    public String action = "";
    public String dynamicid;
    public boolean isShowSoftInput;
    public String avatar_url;
    private String nickName;

    public UserForm() {
    }

    public UserForm(int userid, String nickName, String from) {
        this.userid = userid;
        this.nickName = nickName;
        this.from = from;
    }

    public UserForm(String dynamicid, boolean isShowSoftInput) {
        this.dynamicid = dynamicid;
        this.isShowSoftInput = isShowSoftInput;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNickName() {
        return nickName;
    }
}
