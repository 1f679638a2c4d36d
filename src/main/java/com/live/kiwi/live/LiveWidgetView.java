/*
 * Declares the calls a presenter makes on the anchor's live screen: ending and closing the live,
 * room, rank and status updates, gifts, chat and barrage messages, VIP notices, the start and end
 * of rectifying, level upgrades, and setting or clearing the background state.
 */
package com.live.kiwi.live;

import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;

import java.util.List;

import ui.BaseView;

/**
 * The anchor's live screen, as its presenter sees it.
 */
public interface LiveWidgetView extends BaseView {
    void onLiveEnd();

    void onStationGift(Gift gift);

    void onRankUpdate(RoomRank rank);

    void onRoomUpdate(Room room);

    void onCloseRequest();

    void updateBackgroundState();

    void clearBackgroundState();

    /**
     * Takes a batch of chat lines, while addChatMessage takes one.
     */
    void addChatMessages(List<RoomChat> chat);

    void showVipChat(Room room);

    void showVipOnlineNotice(Room room);

    void showChatToast(RoomChat roomChat);

    void addBarrages(List<RoomChat> chat);

    void onBarrageMessage(BarrageMessage message);

    void onRoomStatus(Room room);

    void addChatMessage(RoomChat roomChat);

    void onRectifyStart(RoomChat roomChat);

    void onRectifyEnd(RoomChat roomChat);

    void onLevelUpgrade(LevelUpgradeInfo info);
}
