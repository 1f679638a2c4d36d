package userlist;

import ui.BaseView;

public interface P2pRecommendView extends BaseView {
    void onItemClick(int position);

    /**
     * The list changed; empty tells whether it has no users.
     */
    void onDataChanged(boolean empty);
}
