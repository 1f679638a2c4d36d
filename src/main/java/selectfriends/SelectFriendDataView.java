package selectfriends;

import ui.BaseView;

public interface SelectFriendDataView extends BaseView {
    void onDataLoaded(boolean isEmpty);

    /**
     * The item was shared: the screen closes shortly.
     */
    void finishDelayed();
}
