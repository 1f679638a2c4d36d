package app.plugin;

/**
 * Waits on a plugin check: each message the check passes on, then its end.
 */
public interface PluginCheckCallback {
    boolean onMessage(Object object);

    void onComplete(Object data);
}
