package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A reward of an air drop's level (its picture, name, tip and mark, each with its colour); as the result of
 * joining an air drop, the reward the user got.
 */
public class AirDrop extends BaseProtocol {
    private String image_url;
    private String name;
    private String bgcolor;
    private String reward_text;
    private String reward_mark_bgcolor;
    private String reward_mark;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getReward_text() {
        return reward_text;
    }

    public void setReward_text(String reward_text) {
        this.reward_text = reward_text;
    }

    public String getReward_mark_bgcolor() {
        return reward_mark_bgcolor;
    }

    public void setReward_mark_bgcolor(String reward_mark_bgcolor) {
        this.reward_mark_bgcolor = reward_mark_bgcolor;
    }

    public String getReward_mark() {
        return reward_mark;
    }

    public void setReward_mark(String reward_mark) {
        this.reward_mark = reward_mark;
    }
}
