package app.plugin;

/**
 * Waits on a plugin check: each message the check passes on, then its end. It also watches the
 * popups that ask it before they show (intercept), and their closing.
 */
public interface PluginCheckCallback {
    default boolean onMessage(Object object) {
        return false;
    }

    default void onComplete(Object data) {
    }

    /**
     * Asked before a popup shows; true keeps it from showing.
     */
    default boolean intercept(Object object) {
        return false;
    }

    default void onClose(Object object) {
    }
}
