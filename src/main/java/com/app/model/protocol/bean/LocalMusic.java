package com.app.model.protocol.bean;

/**
 * A music file on the device: its name, its length in ms and its path.
 */
public class LocalMusic {
    private String name;
    private long duration;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
