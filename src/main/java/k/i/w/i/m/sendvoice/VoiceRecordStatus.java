package k.i.w.i.m.sendvoice;

/**
 * Where a recording is: started, stopped, failed, or about to be cancelled (the finger slid off
 * the button) or back from that.
 */
public enum VoiceRecordStatus {
    START, STOP, ERROR, PRE_CANCEL, UN_PRE_CANCEL
}
