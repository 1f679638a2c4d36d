package callback;

/**
 * What a popup or a list reports to its caller: a button's address (true keeps the popup from
 * opening it), its closing, and the item picked in a list (true when the tap is used up).
 */
public interface PluginCheckCallback extends plugin.PluginCheckCallback {
    @Override
    default boolean onConfirm(Object tag) {
        return false;
    }

    @Override
    default void onCancel(Object tag) {
    }

    default void onItemSelected(Object data) {
    }

    default boolean onItemClick(Object data) {
        return false;
    }
}
