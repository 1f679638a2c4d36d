package rtc;

import app.rtc.CallbackPayload;
import app.rtc.RtcEventListener;

/**
 * The default handling of an RTC event that carries a payload: it is handled as the plain event.
 */
public class RtcEventDispatcher {
    public static void agoraStatus(RtcEventListener listener, int status, int uid, String msg, CallbackPayload payload) {
        listener.agoraStatus(status, uid, msg);
    }
}
