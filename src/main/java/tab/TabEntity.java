package tab;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A tab of a topic list: its title and the topic category it stands for.
 */
public class TabEntity implements CustomTabEntity {
    private final String title;
    private final int categoryId;

    public TabEntity(String title, int categoryId) {
        this.title = title;
        this.categoryId = categoryId;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
