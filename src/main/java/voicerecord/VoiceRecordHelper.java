package voicerecord;

import k.i.w.i.m.sendvoice.VoiceRecordStatus;

/**
 * The state of a recording under way, for the view that shows it: its status and how long it may
 * last (ms); the last ten seconds count down.
 */
public class VoiceRecordHelper {
    private static final long CLOSE_TO_MAX = 10000;
    private final long maxTime;
    private VoiceRecordStatus status = VoiceRecordStatus.STOP;

    public VoiceRecordHelper(long maxTime) {
        this.maxTime = maxTime;
    }

    public void setStatus(VoiceRecordStatus status) {
        this.status = status;
    }

    public VoiceRecordStatus currentStatus() {
        return status;
    }

    public long maxTime() {
        return maxTime;
    }

    public boolean isCloseToMaxTime(long duration) {
        return maxTime - duration <= CLOSE_TO_MAX;
    }
}
