/*
 * Holds an id and a title for one entry, each with a plain getter and setter; unset, id is 0 and
 * title null.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class TopicSquare extends BaseProtocol {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
