package k.i.w.i.m.sendvoice;

/**
 * Why a recording gave no message.
 */
public enum VoiceRecordError {
    TOO_SHORT, RECORD_FAILED
}
