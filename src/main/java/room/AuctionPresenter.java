package room;

import com.alibaba.fastjson.JSONObject;

import app.api.ApiFactory;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AuctionInfo;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;

import java.util.HashMap;
import java.util.Map;

import mvp.BasePresenter;
import state.UserStatus;
import ui.BaseView;

/**
 * The presenter of a voice room (with its auction): the room and its host, kept while the room
 * goes on in the float window without its screen; the room's chat and auction pushed as
 * "voice_room" events reach its screen.
 */
public class AuctionPresenter extends BasePresenter {
    private static AuctionPresenter current;
    private Room room;
    private VoiceRoom roomInfo;
    private User hostUser;
    private Listener listener;
    private BaseView view;
    private long auctionExpiredAt;

    /**
     * What the room screen hears from the room.
     */
    public interface Listener {
        void onRoomInfo(VoiceRoom roomInfo);

        void onRoomChat(RoomChat chat);
    }

    public AuctionPresenter(BaseView view) {
        this.view = view;
    }

    /**
     * The room screen, when it shows; none while the room is in the float window.
     */
    @Override
    public BaseView getIView() {
        return listener == null ? null : view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Room getRoom() {
        return room;
    }

    public VoiceRoom getRoomInfo() {
        return roomInfo;
    }

    public User getHostUser() {
        return hostUser;
    }

    public long getAuctionExpiredAt() {
        return auctionExpiredAt;
    }

    public void setAuctionExpiredAt(long auctionExpiredAt) {
        this.auctionExpiredAt = auctionExpiredAt;
    }

    /**
     * Enters the room (its answer names its host), then loads it as the user is in it.
     */
    public void enterRoom(final int roomId) {
        current = this;
        ApiFactory.getLantaRenApi().enterRoom(roomId, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room answer) {
                if (checkResult(answer, true) && answer.isSuccess()) {
                    room = answer;
                    hostUser = new User();
                    hostUser.setId(answer.getUser_id());
                    hostUser.setAvatar_url(answer.getAvatar_url());
                    loadRoomInfo();
                }
            }
        });
    }

    public void loadRoomInfo() {
        ApiFactory.getLantaRenApi().getRoomInfo(Integer.parseInt(room.getId()), "", new RequestDataCallback<VoiceRoom>() {
            @Override
            public void dataCallback(VoiceRoom answer) {
                if (checkResult(answer, true) && answer.isSuccess()) {
                    roomInfo = answer;
                    if (listener != null) {
                        listener.onRoomInfo(answer);
                    }
                }
            }
        });
    }

    /**
     * The user asks for a seat.
     */
    public void applyMic() {
        ApiFactory.getLantaRenApi().raiseHand(Integer.parseInt(room.getId()), getLoginUser().getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (checkResult(answer, true) && answer.isSuccess()) {
                    loadRoomInfo();
                }
            }
        });
    }

    /**
     * A manager closes the auction now, to its best bid.
     */
    public void dealAuction() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("roomId", room.getId());
        HTTPCaller.Instance().post("/api/lantaren/dealAuction", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                checkResult(answer, true);
            }
        });
    }

    /**
     * An event of the room pushed to this user: a message of its chat, or its auction now.
     */
    public static void onRoomEvent(JSONObject data) {
        AuctionPresenter presenter = current;
        if (presenter == null || presenter.room == null || !String.valueOf(data.getIntValue("room_id")).equals(presenter.room.getId())) {
            return;
        }
        if (data.containsKey("auction_info") && presenter.roomInfo != null) {
            presenter.roomInfo.setAuction_info(data.getObject("auction_info", AuctionInfo.class));
            presenter.loadRoomInfo();
        }
        if (data.containsKey("chat") && presenter.listener != null) {
            presenter.listener.onRoomChat(data.getObject("chat", RoomChat.class));
        }
    }

    /**
     * The room went on in the float window: its screen no longer listens.
     */
    public void onFloatShown() {
        listener = null;
    }

    public void leaveRoom(String roomId) {
        ApiFactory.getLantaRenApi().leaveRoom(Integer.parseInt(roomId), new RequestDataCallback<BaseProtocol>() {
        });
    }

    /**
     * The user is out of the room.
     */
    public void destroy() {
        if (current == this) {
            current = null;
        }
        UserStatus.getInstance().setStatus(0);
        listener = null;
        room = null;
        hostUser = null;
    }
}
