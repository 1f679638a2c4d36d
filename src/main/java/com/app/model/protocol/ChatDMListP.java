/*
 * Holds one page of chat list entries (ChatListDM rows) with its page number and page count. It
 * has no isLastPaged, so a caller compares current_page with total_page itself, e.g. 2 of 2
 * meaning no more pages.
 */
package com.app.model.protocol;

import com.app.model.dao.bean.ChatListDM;

import java.util.List;

/**
 * One page of the local chat list.
 */
public class ChatDMListP extends BaseProtocol {
    private int current_page;
    private int total_page;
    private List<ChatListDM> chat_users;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public List<ChatListDM> getChat_users() {
        return chat_users;
    }

    public void setChat_users(List<ChatListDM> chat_users) {
        this.chat_users = chat_users;
    }
}
