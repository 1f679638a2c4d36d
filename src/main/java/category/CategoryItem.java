package category;

/**
 * One choice of a menu: its text, the key its listener acts on, and an icon and a text colour (-1
 * for none), with a tip beside it.
 */
public class CategoryItem {
    private final String name;
    private String key;
    private int iconResId = -1;
    private int textColor = -1;
    private String tip;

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

    public CategoryItem(String name, int textColor, String tip) {
        this.name = name;
        this.textColor = textColor;
        this.tip = tip;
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

    public int getIconRes() {
        return iconResId;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getTextColor() {
        return textColor;
    }
}
