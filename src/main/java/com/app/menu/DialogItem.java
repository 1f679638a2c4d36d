package com.app.menu;

/**
 * One row of an ActionDialog: its text and colour (-1 for the default), an optional icon and
 * extra text after it, a type that tells the listener which row it was, and data it carries.
 */
public class DialogItem {
    private final String text;
    private final int textColor;
    private String type;
    private int iconResId;
    private String extraText;
    private Object data;

    public DialogItem(String text, int textColor) {
        this.text = text;
        this.textColor = textColor;
    }

    public DialogItem(String text, String type, int textColor) {
        this(text, textColor);
        this.type = type;
    }

    public DialogItem(String text, String type, int textColor, Object data) {
        this(text, type, textColor);
        this.data = data;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public Object getData() {
        return data;
    }
}
