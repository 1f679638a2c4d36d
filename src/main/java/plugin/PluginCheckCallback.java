package plugin;

/**
 * What a tip dialog reports: a button's address (true keeps the dialog from opening it), then its
 * closing.
 */
public interface PluginCheckCallback {
    boolean onConfirm(Object tag);

    void onCancel(Object tag);
}
