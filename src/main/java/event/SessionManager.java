package event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the events the session receives (by tag, e.g. "order") to the listeners registered for
 * them; a listener is registered under a key, which unregisters it.
 */
public class SessionManager {
    private static SessionManager instance;
    private final Map<Object, Registration> registrations = new LinkedHashMap<>();

    private static class Registration {
        final String tag;
        final EventListener listener;

        Registration(String tag, EventListener listener) {
            this.tag = tag;
            this.listener = listener;
        }
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Registers the listener for the tag's events under the key, in place of what the key held;
     * sticky events are not kept, so the flag is not needed.
     */
    public synchronized void register(Object key, String tag, boolean sticky, EventListener listener) {
        registrations.put(key, new Registration(tag, listener));
    }

    public synchronized void unregister(Object key) {
        registrations.remove(key);
    }

    /**
     * Gives an event of the tag to each listener registered for it.
     */
    public void onEvent(String tag, Object data) {
        List<EventListener> listeners = new ArrayList<>();
        synchronized (this) {
            for (Registration registration : registrations.values()) {
                if (registration.tag.equals(tag)) {
                    listeners.add(registration.listener);
                }
            }
        }
        List<Object> datas = new ArrayList<>();
        datas.add(data);
        for (EventListener listener : listeners) {
            listener.onEvent(tag, datas);
        }
    }
}
