package com.app.model.protocol.bean;

/**
 * A user's newest feed post, as the chat gets it with the user.
 */
public class UserDynamic {
    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
