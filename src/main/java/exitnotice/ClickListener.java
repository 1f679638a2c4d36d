package exitnotice;

import ui.BaseView;

/**
 * A page of a family's users: its rows changed (none to show when empty).
 */
public interface ClickListener extends BaseView {
    void onDataLoaded(boolean isEmpty);
}
