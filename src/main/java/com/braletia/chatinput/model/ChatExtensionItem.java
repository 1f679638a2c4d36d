package com.braletia.chatinput.model;

import menu.KeyboardMenuItem;

/**
 * An item of the "more" panel under its key.
 */
public class ChatExtensionItem extends KeyboardMenuItem {

    public ChatExtensionItem(String key, int iconResId, int titleResId) {
        super(key, iconResId, titleResId);
    }

    public String getKey() {
        return getType();
    }
}
