package com.app.model.protocol.bean;

/**
 * A red packet that can be grabbed by replying in the chat in time: its window (begin_at and
 * end_at, in seconds), the tips shown during and after it, the reply button's words and the kind
 * of reply it takes.
 */
public class RedPacketProgress {
    private long begin_at;
    private long end_at;
    private String tip;
    private String end_tip;
    private String button_content;
    private String reply_type;

    public long getBegin_at() {
        return begin_at;
    }

    public long getEnd_at() {
        return end_at;
    }

    public String getTip() {
        return tip;
    }

    public String getEnd_tip() {
        return end_tip;
    }

    public String getButton_content() {
        return button_content;
    }

    public String getReply_type() {
        return reply_type;
    }

    public boolean isAudioReply() {
        return "audio".equals(reply_type);
    }
}
