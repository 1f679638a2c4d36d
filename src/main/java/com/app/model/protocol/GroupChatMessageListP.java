package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;

import java.util.List;

/**
 * A page of a group chat's messages, oldest first.
 */
public class GroupChatMessageListP extends BaseProtocol {
    private List<Chat> chats;

    public List<Chat> getChats() {
        return chats;
    }

    public void setChats(List<Chat> chats) {
        this.chats = chats;
    }
}
