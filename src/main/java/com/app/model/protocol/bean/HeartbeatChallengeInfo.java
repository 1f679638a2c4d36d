package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A call's free start: for its seconds the call is not charged, with a text about it.
 */
public class HeartbeatChallengeInfo extends BaseProtocol {
    private int seconds;
    private String content;

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
