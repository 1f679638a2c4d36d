package call;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * Takes every call dialog in place of the call screen while it is registered.
 */
public interface CallListener {
    void onCall(AgoraDialog dialog);
}
