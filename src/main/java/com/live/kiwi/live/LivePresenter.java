package com.live.kiwi.live;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.util.MLog;
import com.faceunity.BeautyImp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mvp.BasePresenter;
import state.UserStatus;
import ui.BaseView;

/**
 * The anchor's live room: its figures from the server, the chat, likes and the end of the live;
 * what the room's viewers do reaches it by push (onRoomEvent).
 */
public class LivePresenter extends BasePresenter {
    private static LivePresenter current;
    private final LiveWidgetView view;
    private Room room;

    public LivePresenter(LiveWidgetView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * An event pushed for the anchor's room: a chat message, the room's figures, the ranking, a
     * change of status, a gift given anywhere (station gift) or the anchor's level going up.
     */
    public static void onRoomEvent(JSONObject data) {
        LivePresenter presenter = current;
        if (presenter == null || presenter.room == null) {
            return;
        }
        if (data.containsKey("station_gift")) {
            presenter.view.onStationGift(data.getObject("station_gift", Gift.class));
        }
        if (!TextUtils.equals(data.getString("room_id"), presenter.getRoomId())) {
            return;
        }
        if (data.containsKey("chat")) {
            RoomChat chat = data.getObject("chat", RoomChat.class);
            if (chat.isBarrage()) {
                presenter.view.addBarrages(Collections.singletonList(chat));
            }
            presenter.view.addChatMessage(chat);
        }
        if (data.containsKey("room")) {
            presenter.view.onRoomUpdate(data.getObject("room", Room.class));
        }
        if (data.containsKey("rank")) {
            presenter.view.onRankUpdate(data.getObject("rank", RoomRank.class));
        }
        if (data.containsKey("status")) {
            presenter.view.onRoomStatus(data.getObject("status", Room.class));
        }
        if (data.containsKey("level_upgrade")) {
            presenter.view.onLevelUpgrade(data.getObject("level_upgrade", LevelUpgradeInfo.class));
        }
    }

    /**
     * The fields of a request about the live room, the anchor's or a viewer's.
     */
    public static Map<String, Object> roomFields(String roomId) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("room_id", roomId);
        return fields;
    }

    public void initRoom(Room room) {
        this.room = room;
        current = this;
        UserStatus.getInstance().setStatus(2);
        loadRoom(false);
    }

    private void loadRoom(final boolean resumed) {
        HTTPCaller.Instance().post("/api/live/room", roomFields(getRoomId()), Room.class, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    view.onRoomUpdate(answer);
                    if (resumed) {
                        view.onRoomStatus(answer);
                    }
                }
            }
        });
    }

    public String getRoomId() {
        return room == null ? "" : room.getId();
    }

    public void sendLike(int num) {
        Map<String, Object> fields = roomFields(getRoomId());
        fields.put("num", num);
        HTTPCaller.Instance().post("/api/live/like", fields, BaseProtocol.class, null);
    }

    /**
     * A plain message (normal) or a barrage, which costs diamonds; the stored message shows in
     * the chat.
     */
    public void sendMessage(boolean normal, String content) {
        Map<String, Object> fields = roomFields(getRoomId());
        fields.put("content", content);
        fields.put("barrage", !normal);
        HTTPCaller.Instance().post("/api/live/chat", fields, BarrageMessage.class, new RequestDataCallback<BarrageMessage>() {
            @Override
            public void dataCallback(BarrageMessage answer) {
                if (!checkCallbackData(answer, true) || !answer.isSuccess()) {
                    return;
                }
                if (answer.getChat().isBarrage()) {
                    view.addBarrages(Collections.singletonList(answer.getChat()));
                }
                view.addChatMessage(answer.getChat());
                view.onBarrageMessage(answer);
            }
        });
    }

    public void closeLive() {
        HTTPCaller.Instance().post("/api/live/close", roomFields(getRoomId()), Room.class, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    view.onLiveEnd();
                }
            }
        });
    }

    /**
     * Back from the background: the room as it is now (it may have ended or be held meanwhile).
     */
    public void resumeLive() {
        view.clearBackgroundState();
        loadRoom(true);
    }

    public void reportAgoraLog(String roomId) {
        MLog.r("live " + roomId + " rtc log");
    }

    public void leaveRoom(String roomId) {
        HTTPCaller.Instance().post("/api/live/leave", roomFields(roomId), BaseProtocol.class, null);
        release();
    }

    public void openUrl(String url) {
        getRouter().openUrl(url);
    }

    public BeautyImp getFaceunityPresenter() {
        return getAppController().isFaceunityEnabled() ? getRouter().beauty : null;
    }

    /**
     * The screen hears no more of the room.
     */
    public void release() {
        if (current == this) {
            current = null;
            UserStatus.getInstance().setStatus(0);
        }
    }
}
