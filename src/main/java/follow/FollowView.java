package follow;

import ui.BaseView;

public interface FollowView extends BaseView {
    /**
     * The list changed: empty tells whether it has no users; position is the changed row, or -1
     * for all of them.
     */
    void onDataChanged(boolean empty, int position);
}
