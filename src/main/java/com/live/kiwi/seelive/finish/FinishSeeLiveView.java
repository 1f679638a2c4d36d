package com.live.kiwi.seelive.finish;

import com.app.model.protocol.bean.Room;

import ui.BaseView;

/**
 * The "live ended" page a viewer sees.
 */
public interface FinishSeeLiveView extends BaseView {
    void bindRoom(Room room);

    void setFollowing(boolean following);

    void setEmptyVisible(boolean visible);

    void selectIndex(int index);
}
