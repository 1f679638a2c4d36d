package com.app.model.protocol.bean;

/**
 * A change the user made in a dialog, posted on the EventBus: which setting, its value, and where
 * it came from. A chat's user card asks in it for a user's menu: the key names the chat ("group"),
 * the value is the user's id.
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

    public boolean isGroup() {
        return "group".equals(key);
    }

    public boolean isFamily() {
        return "family".equals(key);
    }

    public int getUserId() {
        return value != null && value.matches("\\d+") ? Integer.parseInt(value) : 0;
    }
}
