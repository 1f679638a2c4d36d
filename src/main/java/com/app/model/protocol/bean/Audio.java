package com.app.model.protocol.bean;

/**
 * The content of a voice message: its file's address and length (ms), or the quick reply it
 * sends.
 */
public class Audio {
    private String audio_url;
    private long duration;
    private int quick_reply_id;

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getQuick_reply_id() {
        return quick_reply_id;
    }

    public void setQuick_reply_id(int quick_reply_id) {
        this.quick_reply_id = quick_reply_id;
    }
}
