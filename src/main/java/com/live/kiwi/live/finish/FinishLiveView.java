package com.live.kiwi.live.finish;

import com.app.model.protocol.bean.Room;

import ui.BaseView;

/**
 * The anchor's summary page after a live.
 */
public interface FinishLiveView extends BaseView {
    void showRoomInfo(Room room);
}
