/*
 * Describes a popup: a title and content, an optional title text and icon, a style, whether to
 * show a close control, and a list of buttons.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class TipPopup {
    /**
     * Public string constants so callers can compare against one shared spelling; this class does
     * not read them itself.
     */
    public static final String BUTTON_CLOSE = "close";
    public static final String BUTTON_NO_BACKGROUND = "no_background";
    public static final String BUTTON_BACKGROUND = "background";

    /**
     * Stored and returned as the same list object; null until setButtons runs.
     */
    private List<Button> buttons;
    private boolean show_close;
    private String title_text;
    private String icon;

    private String style;

    /**
     * title and title_text are separate fields with separate accessors; setting one leaves the
     * other untouched.
     */
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isShow_close() {
        return show_close;
    }

    public void setShow_close(boolean show_close) {
        this.show_close = show_close;
    }

    public String getTitle_text() {
        return title_text;
    }

    public void setTitle_text(String title_text) {
        this.title_text = title_text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }
}
