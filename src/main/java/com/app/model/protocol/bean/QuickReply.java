package com.app.model.protocol.bean;

/**
 * A greeting the user keeps ready to send: its words (or, for a voice one, its remark), and for a
 * voice one its length (ms) and file.
 */
public class QuickReply {
    private int id;
    private String remark;
    private String content;
    private long duration;
    private String audio_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }
}
