package menu;

/**
 * One item of the input's "more" panel: its type, which the click hands on, its icon and its
 * title.
 */
public class KeyboardMenuItem {
    private final String type;
    private final int iconResId;
    private final int titleResId;

    public KeyboardMenuItem(String type, int iconResId, int titleResId) {
        this.type = type;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    public String getType() {
        return type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
