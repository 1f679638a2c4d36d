package com.app.callback;

/**
 * What a voice recorder reports: a recording starts, is cancelled, is too short, fails, or
 * completes with its file and length in milliseconds; canRecord is asked before it starts.
 */
public interface VoiceListener {
    void onRecordStart();

    void onRecordCancel();

    boolean canRecord();

    void onRecordComplete(String path, long audioTime);

    /**
     * The shortest length allowed, in seconds.
     */
    void onRecordTooShort(int mSecond);

    void onRecordError(String path);
}
