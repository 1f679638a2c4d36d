package session;

import controller.DataCache;

/**
 * The sign-in session: the values left for the sign-in screens.
 */
public class SessionManager {
    private static SessionManager instance;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void clearSession() {
        DataCache.getInstance().clearSession();
    }
}
