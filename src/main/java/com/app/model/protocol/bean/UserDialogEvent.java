package com.app.model.protocol.bean;

/**
 * A change the user made in a dialog, posted on the EventBus: which setting, its value, and where
 * it came from.
 */
public class UserDialogEvent {
    private final String key;
    private final String value;
    private final int from;

    public UserDialogEvent(String key, String value, int from) {
        this.key = key;
        this.value = value;
        this.from = from;
    }
}
