/*
 * Callback contract for the screen that shows a live room, extending BaseView. It covers the room
 * lifecycle (open, enter, switch, leave, ban, kick, follow, share), chat traffic (history,
 * receive, send, remove, pin, highlight), and fights from start through score, result and end. It
 * also covers gifts, air drops, lucky bags, banners, recommendations, barrage, incoming calls,
 * loading state, and network or coded errors. The presenter side calls these methods to push each
 * event to the view. The interface fixes no order of calls.
 */
package app.room.listener;

import ui.BaseView;

import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.WishBanner;

import java.util.List;

public interface RoomEventListener extends BaseView
{

    void onIndexChanged(int index);

    void onRoomOpened(Room room);

    void onFightUpdate(LiveFight fight);

    void onChatReceived(RoomChat chat);

    void onChatListLoaded(List<RoomChat> roomChats);

    void onRankUpdated(RoomRank roomRank);

    void onRoomEnter(Room room);

    void onWishBannersLoaded(List<WishBanner> wishBanners);

    void hideLoading();

    void onGiftReceived(Gift gift);

    void onFightEnd(LiveFight fight);

    void onRoomLeave(Room room);

    void onNetworkError();

    void onRetry();

    void onChatSent(RoomChat roomChat);

    void onChatRemoved(RoomChat roomChat);

    void onRoomUpdate(Room room);

    void onFightStart(LiveFight fight);

    void setMicMuted(boolean isMic);

    void onHistoryLoaded(List<RoomChat> list);

    void onOnlineCountChanged(int onlineCount);

    void onStart();

    void showLoading();

    void onRoomBanned(Room room);

    void onRoomKicked(Room room);

    void onAirDropActivities(AirDropActivities airDropActivities);

    void close();

    void onChatPinned(RoomChat roomChat);

    void onDismissed();

    void onAirDrop(AirDrop airDrop);

    void onHotRecommended(RecommendHot recommendHot);

    void onBarrage(BarrageMessage barrageMessage);

    void onCallIncoming(AgoraDialog agoraDialog);

    void onCallUpdated(AgoraDialog agoraDialog);

    void onRefresh();

    /**
     * A flag form of the loading state, offered alongside the separate showLoading and hideLoading
     * calls.
     */
    void setLoading(boolean isLoading);

    void onLuckyBag(LuckyBag luckyBag);

    /**
     * Passes the code and its type together with the room they belong to.
     */
    void onRoomJoinCode(String code, String type, Room room);

    void onBannersLoaded(List<Banner> banners);

    void onFightScore(LiveFight fight);

    void onChatHighlighted(RoomChat roomChat);

    void onRoomSwitched(Room room);

    /**
     * Carries a numeric code together with its error text.
     */
    void onErrorCode(int code, String error);

    void onGiftSent(Gift gift);

    void onPause();

    void onLoaded();

    void onFinish();

    void onRecommendUpdated(RecommendHot recommendHot);

    void onLuckyBagOpened(LuckyBag luckyBag);

    void onRoomFollowed(Room room);

    void onFightResult(LiveFight fight);

    void onRoomShared(Room room);
}
