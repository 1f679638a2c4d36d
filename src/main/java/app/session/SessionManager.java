package app.session;

import com.app.model.net.HTTPCaller;

/**
 * The network session: reset() stops sending the signed-out user's session id.
 */
public class SessionManager {
    private static SessionManager instance;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void reset() {
        HTTPCaller.Instance().updateCommonField("sid", "");
    }
}
