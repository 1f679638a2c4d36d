/*
 * Drives a viewer's side of a live room. enterRoom asks the server for the room and hands the view
 * either the room or its end, while chat, likes, follows, calls and the hot list each post a
 * request and report success to the same view. The static current field holds the presenter that
 * last entered a room, so the static onRoomEvent can route pushed events to it, and leaveRoom with
 * quit clears it. roomId, set by the view through setRoomId, filters pushed events and fills the
 * room fields of chat, like and leave requests. room keeps the last successful enter answer for
 * the follow and speaking checks.
 */
package com.live.kiwi.seelive;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.live.kiwi.live.LivePresenter;

import java.util.HashMap;
import java.util.Map;

import mvp.BasePresenter;
import state.UserStatus;
import ui.BaseView;

/**
 * A viewer in live rooms: entering and leaving each room on the server, its chat, likes and
 * follows, and what happens in the room by push (onRoomEvent).
 */
public class SeeLivePresenter extends BasePresenter {
    /**
     * Set in enterRoom and cleared only by leaveRoom(true) on the same instance; if two presenters
     * exist, the one that entered last receives pushed events.
     */
    private static SeeLivePresenter current;
    private final LiveRoomView view;
    /**
     * enterRoom never writes this; until setRoomId gives a non-empty id, onRoomEvent drops every
     * room-specific event and leaveRoom sends no leave request.
     */
    private String roomId;
    /**
     * Last successful enter answer; while it is null, isFollowing is false, openInput always opens
     * and resumeRoom does nothing.
     */
    private Room room;

    public SeeLivePresenter(LiveRoomView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * An event pushed for the room watched: a chat message, its figures, the online ranking, a
     * change of status (the live ending); a gift given in any room shows as a station gift.
     */
    public static void onRoomEvent(JSONObject data) {
        // Read once into a local so every step below uses the same presenter even if current
        // changes meanwhile.
        SeeLivePresenter presenter = current;
        if (presenter == null) {
            return;
        }
        // Station gifts are handled before the room filter, so they reach the view whatever
        // room_id the event carries, or none.
        if (data.containsKey("station_gift")) {
            presenter.view.onStationGift(data.getObject("station_gift", Gift.class));
        }
        // Everything past here needs the event's room_id to equal the stored roomId; e.g. an event
        // for room 12 while watching room 7 stops here. The keys below are checked independently,
        // so one event may fire several callbacks, in this order.
        if (TextUtils.isEmpty(presenter.roomId) || !TextUtils.equals(data.getString("room_id"), presenter.roomId)) {
            return;
        }
        if (data.containsKey("chat")) {
            presenter.view.onChatAppend(data.getObject("chat", RoomChat.class));
        }
        if (data.containsKey("room")) {
            presenter.view.onRoomRefresh(data.getObject("room", Room.class));
        }
        if (data.containsKey("rank")) {
            presenter.view.onRankUpdate(data.getObject("rank", RoomRank.class));
        }
        if (data.containsKey("status")) {
            presenter.view.onRoomStatusChanged(data.getObject("status", Room.class));
        }
    }

    public boolean isGuideShown() {
        // True while markGuideShown has not yet stored the flag; a missing flag counts as not
        // stored.
        return !SPManager.getInstance().getBoolean("live_swipe_guide_shown", false);
    }

    public void markGuideShown() {
        SPManager.getInstance().putBoolean("live_swipe_guide_shown", true);
    }

    public User getCurrentUser() {
        return getLoginUser();
    }

    /**
     * Enters the anchor's room on the server; the room comes back with its channel to watch, or
     * ended.
     */
    public void enterRoom(int anchorId, String redPacketId) {
        // Marked current before the request, so pushed events route here while the enter is
        // pending and even if it fails.
        current = this;
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", anchorId);
        fields.put("red_packet_id", redPacketId);
        HTTPCaller.Instance().post("/api/live/enter", fields, Room.class, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room answer) {
                if (!checkCallbackData(answer, false)) {
                    return;
                }
                // An unsuccessful answer means the room can't be watched; room keeps its previous
                // value.
                if (!answer.isSuccess()) {
                    view.onRoomEnded(answer);
                    return;
                }
                room = answer;
                // Status 2 is set here and reset to 0 only by leaveRoom with quit.
                UserStatus.getInstance().setStatus(2);
                view.onRoomUpdate(answer);
            }
        });
    }

    /**
     * Leaves the room on the server; with quit the viewer leaves the live screen too.
     */
    public void leaveRoom(boolean quit) {
        if (!TextUtils.isEmpty(roomId)) {
            // The callback is null, so the result of the leave is never examined.
            HTTPCaller.Instance().post("/api/live/leave", LivePresenter.roomFields(roomId), BaseProtocol.class, null);
        }
        // The identity check stops a presenter that is no longer current from clearing the one
        // that replaced it, or from resetting the status that one set.
        if (quit && current == this) {
            current = null;
            UserStatus.getInstance().setStatus(0);
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isFollowing(int userId) {
        // Only the anchor of the entered room can be reported as followed; any other user id gives
        // false.
        return room != null && room.getUser_id() == userId && room.isFollowing();
    }

    /**
     * Follows the anchor (follow) or stops following; with close the viewer leaves once followed.
     */
    public void setFollowed(final int userId, final boolean close) {
        follow(userId, true, close);
    }

    public void setUnfollowed(int userId) {
        follow(userId, false, false);
    }

    private void follow(final int userId, final boolean follow, final boolean close) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", userId);
        fields.put("follow", follow);
        HTTPCaller.Instance().post("/api/users/follow", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (!checkCallbackData(answer, true) || !answer.isSuccess()) {
                    return;
                }
                // The cached flag changes only when the followed user is the room's anchor, and
                // only after the server confirms, so isFollowing tracks the server.
                if (room != null && room.getUser_id() == userId) {
                    room.setFollowing(follow);
                }
                if (follow) {
                    view.onFollowed(close);
                } else {
                    view.onUnfollowed();
                }
            }
        });
    }

    /**
     * A plain message (normal) or a barrage, which costs diamonds.
     */
    public void sendMessage(boolean normal, String content) {
        Map<String, Object> fields = LivePresenter.roomFields(roomId);
        fields.put("content", content);
        // normal true sends barrage false. The answer's chat is appended, and the whole answer
        // also goes to onBarrage, whichever kind was sent.
        fields.put("barrage", !normal);
        HTTPCaller.Instance().post("/api/live/chat", fields, BarrageMessage.class, new RequestDataCallback<BarrageMessage>() {
            @Override
            public void dataCallback(BarrageMessage answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    view.onChatAppend(answer.getChat());
                    view.onBarrage(answer);
                }
            }
        });
    }

    /**
     * A tap on the room's video.
     */
    public void like() {
        // Sends no request; the view starts a like with a count of 1, and sendLike posts a count
        // separately.
        view.onLikeStart(1);
    }

    public void sendLike(int num) {
        Map<String, Object> fields = LivePresenter.roomFields(roomId);
        fields.put("num", num);
        HTTPCaller.Instance().post("/api/live/like", fields, BaseProtocol.class, null);
    }

    public void shareRoom(Room room) {
        ShareParam shareParam = new ShareParam();
        shareParam.setType("live");
        shareParam.setId(room.getId());
        shareParam.setRoom_user_id(room.getUser_id());
        getRouter().showShareMenu(shareParam);
    }

    /**
     * The chat input opens unless the user may not speak in the room.
     */
    public void openInput() {
        if (room != null && room.isForbidden()) {
            view.showToast(room.getForbidden_text());
            return;
        }
        view.onChatInputRequested();
    }

    public void close() {
        view.onExitClick();
    }

    public void openUserCard() {
        view.onUserCardRequested();
    }

    public void openOnlineUsers() {
        view.showOnlineUsers();
    }

    /**
     * Back from the background: the room is entered again.
     */
    public void resumeRoom() {
        if (room != null) {
            // Re-enters with the cached anchor id and an empty red packet id, which also makes
            // this presenter current again.
            enterRoom(room.getUser_id(), "");
        }
    }

    public void dismissRoom(int roomId) {
        leaveRoom(true);
        view.onEnterFinished();
    }

    /**
     * Answers ("accept") or refuses ("reject") the call; an answered call goes on the call screen.
     */
    public void respondCall(String callId, final String action) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", callId);
        fields.put("action", action);
        HTTPCaller.Instance().post("/api/calls/change", fields, AgoraDialog.class, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog answer) {
                // A successful reject reaches the view in no way; only an accepted call is passed
                // on.
                if (checkCallbackData(answer, true) && answer.isSuccess() && "accept".equals(action)) {
                    view.onCallAccepted(answer);
                }
            }
        });
    }

    public void openHotRoom(String roomId, int type) {
        Map<String, Object> fields = LivePresenter.roomFields(roomId);
        fields.put("type", type);
        HTTPCaller.Instance().post("/api/live/recommend_hot", fields, RecommendHot.class, new RequestDataCallback<RecommendHot>() {
            @Override
            public void dataCallback(RecommendHot answer) {
                if (!checkCallbackData(answer, false)) {
                    return;
                }
                // Unlike most requests here, an answer that passes the check but is not a success
                // still goes to the view, as onHotError.
                if (answer.isSuccess()) {
                    view.onHotCountdown(answer);
                } else {
                    view.onHotError(answer);
                }
            }
        });
    }

    public void openUrl(String url) {
        getRouter().openUrl(url);
    }
}
