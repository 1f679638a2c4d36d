package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Whether the room can be put on the hot list, and its countdown: seconds left of the interval.
 */
public class RecommendHot extends BaseProtocol {
    private boolean is_support;
    private int remaining_at;
    private int interval_time;

    public boolean isIs_support() {
        return is_support;
    }

    public void setIs_support(boolean is_support) {
        this.is_support = is_support;
    }

    public int getRemaining_at() {
        return remaining_at;
    }

    public void setRemaining_at(int remaining_at) {
        this.remaining_at = remaining_at;
    }

    public int getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(int interval_time) {
        this.interval_time = interval_time;
    }
}
