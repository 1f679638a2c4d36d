package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A chat message as the server has it: its id and time (ms), who sent it to whom, its type and
 * its content (JSON of the type's content bean); the answer to a send also tells the free chats
 * left.
 */
public class Chat extends BaseProtocol {
    private int id;
    private long created_at;
    private int type;
    private String content;
    private String chat_tag;
    private User sender;
    private User receiver;
    private int free_chat_num;

    public int getId() {
        return id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getChat_tag() {
        return chat_tag;
    }

    public User getSender() {
        return sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public int getFree_chat_num() {
        return free_chat_num;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setChat_tag(String chat_tag) {
        this.chat_tag = chat_tag;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public void setFree_chat_num(int free_chat_num) {
        this.free_chat_num = free_chat_num;
    }
}
