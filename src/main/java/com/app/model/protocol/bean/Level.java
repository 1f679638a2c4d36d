package com.app.model.protocol.bean;

public class Level {
    public int level;
    /** The points toward the level, shown while no level is lit. */
    public int value;
    /** The level's page. */
    public String click_url;

    public String describe;

    public String getDescribe() {
        return describe;
    }

    public int getLevel() {
        return level;
    }

    public int getValue() {
        return value;
    }

    public String getClick_url() {
        return click_url;
    }
}
