package recorder;

import k.i.w.i.m.sendvoice.VoiceRecordError;

/**
 * What the record button tells the screen: a recording started, finished with its file and
 * length in ms, was cancelled, or failed. Screens implement it under one of two sets of names;
 * each event reaches both.
 */
public interface VoiceCallback {
    default void onStartRecord(String message) {
        onVoiceRecordBegin(message);
    }

    default void onFinishRecord(String path, long duration) {
        onVoiceFinished(path, duration);
    }

    default void onCancelRecord() {
        onVoiceCancelled();
    }

    default void onRecordError(String message, VoiceRecordError error) {
        onVoiceError(message, error);
    }

    default void onVoiceRecordBegin(String message) {
    }

    default void onVoiceFinished(String path, long duration) {
    }

    /**
     * The cancel, under the second set's name.
     */
    default void onVoiceCancelled() {
    }

    default void onVoiceError(String message, VoiceRecordError error) {
    }
}
