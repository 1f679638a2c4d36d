package com.app.model.protocol.bean;

/**
 * The allowed length of a voice recording, in seconds; 0 leaves the recorder's own limit.
 */
public class AudioConfig {
    private int min_duration;
    private int max_duration;

    public int getMin_duration() {
        return min_duration;
    }

    public void setMin_duration(int min_duration) {
        this.min_duration = min_duration;
    }

    public int getMax_duration() {
        return max_duration;
    }

    public void setMax_duration(int max_duration) {
        this.max_duration = max_duration;
    }
}
