package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A group event: a member came in ("enter"), the top contributor's avatar changed
 * ("update_rank_avatar", its picture in file_url), or the signed-in user was punished out of the
 * group ("punish", the reason in content).
 */
public class MemberGroup extends BaseProtocol {
    private String action;
    private String content;
    private User sender;
    private String file_url;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public boolean isEnter() {
        return "enter".equals(action);
    }

    public boolean isUpdateRankAvatar() {
        return "update_rank_avatar".equals(action);
    }

    public boolean isPunish() {
        return "punish".equals(action);
    }
}
