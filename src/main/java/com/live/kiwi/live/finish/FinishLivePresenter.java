/*
 * Posts the room id to the live-finish endpoint and hands the returned Room to the summary view.
 * setRoomId must come before loadData, because the request reads roomId when it is built.
 */
package com.live.kiwi.live.finish;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Room;

import java.util.HashMap;
import java.util.Map;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * Loads the figures of the live that ended (the page's parameter is its room id).
 */
public class FinishLivePresenter extends BasePresenter {
    private final FinishLiveView view;
    private String roomId;

    public FinishLivePresenter(FinishLiveView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * The view is called only when checkCallbackData passes and the answer reports success, so a
     * failed load leaves the page as it was. An unset roomId leaves the room_id field null in the
     * map.
     */
    public void loadData() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("room_id", roomId);
        HTTPCaller.Instance().post("/api/live/finish", fields, Room.class, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    view.showRoomInfo(answer);
                }
            }
        });
    }
}
