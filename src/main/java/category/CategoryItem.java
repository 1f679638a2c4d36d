package category;

/**
 * One choice of a menu: its text, the key its listener acts on, and an icon and a text colour (-1
 * for none).
 */
public class CategoryItem {
    private final String name;
    private String key;
    private int iconResId = -1;
    private int textColor = -1;

    public CategoryItem(String name) {
        this.name = name;
    }

    public CategoryItem(String name, String key, int iconResId) {
        this.name = name;
        this.key = key;
        this.iconResId = iconResId;
    }

    public CategoryItem(String name, int textColor, int iconResId) {
        this.name = name;
        this.textColor = textColor;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTextColor() {
        return textColor;
    }
}
