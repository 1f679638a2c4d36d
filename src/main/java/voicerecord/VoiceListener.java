package voicerecord;

/**
 * The screen's side of a voice recording: whether it may record, and what became of it.
 */
public interface VoiceListener {
    boolean needRequestPermission();

    boolean canRecord();

    void onRecordStart();

    void onRecordProgress(long duration);

    void onRecordPause();

    void onRecordResume();

    void onRecordCancel();

    void onRecordFinish(String filePath, long duration);

    void onRecordTooShort();

    void onRecordError(String msg);

    void showTip(String msg);

    void onRecordRelease();
}
