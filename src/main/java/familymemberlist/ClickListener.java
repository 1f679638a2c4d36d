package familymemberlist;

import ui.BaseView;

/**
 * A family's member list: a row changed (-1: all of them), a row tapped, the user left the family
 * (handed it on).
 */
public interface ClickListener extends BaseView {
    void onDataUpdated(int index, boolean isEmpty);

    void onMemberClick(int position);

    void onQuitFamily();
}
