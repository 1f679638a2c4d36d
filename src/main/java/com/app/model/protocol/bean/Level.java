package com.app.model.protocol.bean;

public class Level {
    public int level;
}
