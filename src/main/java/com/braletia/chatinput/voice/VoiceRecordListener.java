package com.braletia.chatinput.voice;

/**
 * The screen's side of the record button: whether it may record, and what became of the
 * recording.
 */
public interface VoiceRecordListener {
    /**
     * True when the permission is missing; the screen asks for it and nothing is recorded.
     */
    boolean isPermissionDenied();

    boolean canRecord();

    void onTouchDown();

    void onTouchUp();

    void onTouchCancel();

    void onRecordStart();

    void onRecordCancel();

    void onRecordFinish(String audioPath, long duration);

    void onRecordTooShort();

    void onRecordError(String error);

    void onRecordRefused(String reason);
}
