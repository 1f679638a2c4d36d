package com.app.model.protocol.bean;

public class Level {
    public int level;
    /** The points toward the level, shown while no level is lit. */
    public int value;
    /** The level's page. */
    public String click_url;
    /** The points got toward the next level (molecule) of those it needs (fraction), as a text. */
    public int molecule;
    public int fraction;
    public String descriptions;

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

    public int getMolecule() {
        return molecule;
    }

    public int getFraction() {
        return fraction;
    }

    public String getDescriptions() {
        return descriptions;
    }
}
