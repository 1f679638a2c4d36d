/*
 * Holds a notice to show: an avatar, a title, content and a link, plus the sender and a style
 * string. isNormalStyleOne and isNormalStyleTwo compare style to "normal_one" and "normal_two"
 * with the literal first, so a null or any other style makes both false. Only one of the two can
 * be true at a time.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Notify extends BaseProtocol {
    private String avatar_url;
    private String title;
    private String content;
    private String client_url;

    /**
     * False by default, so a notice that never sets it is treated as not shown in the chat list.
     */
    private boolean chat_list_show;
    /**
     * Stays 0 until set.
     */
    private int sender_id;
    private String style;

    public boolean isChat_list_show() {
        return chat_list_show;
    }

    public void setChat_list_show(boolean chat_list_show) {
        this.chat_list_show = chat_list_show;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isNormalStyleOne() {
        return "normal_one".equals(style);
    }

    public boolean isNormalStyleTwo() {
        return "normal_two".equals(style);
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }
}
