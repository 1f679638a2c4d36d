package voicerecord;

/**
 * The default handling of VoiceListener events a screen leaves to it: none.
 */
public class VoiceListenerHelper {
    public static void onRecordProgress(VoiceListener listener, long duration) {
    }
}
