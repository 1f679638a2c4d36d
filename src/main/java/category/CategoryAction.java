package category;

/**
 * An action of a chat's user menu: its name, with an icon or a tip beside it.
 */
public class CategoryAction extends CategoryItem {

    public CategoryAction(String name, int textColor, int iconResId) {
        super(name, textColor, iconResId);
    }

    public CategoryAction(String name, int textColor, String tip) {
        super(name, textColor, tip);
    }
}
