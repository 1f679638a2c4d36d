package controller;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's store for objects handed from one screen to the next, and for the session values that
 * the sign-in screens read.
 */
public class DataCache {
    private static DataCache instance;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Object> session = new HashMap<>();

    public static synchronized DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    /**
     * Reads a value; with remove, the value is taken out.
     */
    public synchronized Object get(String key, boolean remove) {
        return remove ? values.remove(key) : values.get(key);
    }

    public synchronized void putSessionValue(String key, Object value) {
        session.put(key, value);
    }

    /**
     * Reads a session value; with remove, the value is taken out.
     */
    public synchronized Object getSessionValue(String key, boolean remove) {
        return remove ? session.remove(key) : session.get(key);
    }

    public synchronized void clearSession() {
        session.clear();
    }
}
