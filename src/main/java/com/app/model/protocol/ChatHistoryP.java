package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;

import java.util.List;

/**
 * A page of a chat's messages from the server, oldest first.
 */
public class ChatHistoryP extends BaseProtocol {
    private List<Chat> chats;

    public List<Chat> getChats() {
        return chats;
    }

    public void setChats(List<Chat> chats) {
        this.chats = chats;
    }
}
