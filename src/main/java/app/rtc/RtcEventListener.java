package app.rtc;

/**
 * Receives the RTC engine's events as status codes (1 joining, 2 joined, 3 peer joined, 4 peer
 * left, 35 left the channel, ...), with the user id and a text.
 */
public interface RtcEventListener {
    void agoraStatus(int status, int uid, String msg);

    void agoraStatus(int status, int uid, String msg, CallbackPayload payload);
}
