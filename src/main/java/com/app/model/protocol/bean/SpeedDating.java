/*
 * Carries the data of one match screen; the class only stores values, with one getter and setter
 * per field and no checks between them.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * The speed-dating match screen: its titles, background, the users being matched, and whether the
 * user may wait for a match in the background.
 */
public class SpeedDating extends BaseProtocol {
    private String title;
    private String sub_title;
    private String bg_url;
    /**
     * An int rather than a boolean; nothing here interprets it, so callers decide which value
     * allows waiting, and an unset screen reads 0.
     */
    private int backend_wait;
    private String backend_wait_tip;
    /**
     * Both lists are stored and returned as the same objects, so a change made through a getter
     * shows in this screen; each is null when never set.
     */
    private List<User> users;
    private List<String> calling_texts;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public int getBackend_wait() {
        return backend_wait;
    }

    public void setBackend_wait(int backend_wait) {
        this.backend_wait = backend_wait;
    }

    public String getBackend_wait_tip() {
        return backend_wait_tip;
    }

    public void setBackend_wait_tip(String backend_wait_tip) {
        this.backend_wait_tip = backend_wait_tip;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<String> getCalling_texts() {
        return calling_texts;
    }

    public void setCalling_texts(List<String> calling_texts) {
        this.calling_texts = calling_texts;
    }
}
