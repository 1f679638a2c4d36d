/*
 * An empty holder class for the nested marker interface CallbackAction.
 */
package app.api;

public class ActionHandlers {
    public interface CallbackAction {
    }
}
