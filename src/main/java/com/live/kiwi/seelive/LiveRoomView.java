/*
 * Declares the calls a viewer's live-room presenter makes on its screen: room updates, ending and
 * status changes, follow results, rank and gift events, chat, barrage and VIP messages, call
 * invitations and acceptance, likes, hot-recommendation countdowns and errors, and the dialogs
 * these raise.
 */
package com.live.kiwi.seelive;

import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;

import java.util.List;

import ui.BaseView;

/**
 * The viewer's live screen, as its presenter sees it.
 */
public interface LiveRoomView extends BaseView {
    void onRoomUpdate(Room room);

    void onRoomEnded(Room room);

    void onCloseRequested(boolean success);

    void onFollowed(boolean close);

    void onUnfollowed();

    void onLeaveRoom();

    void showRoomNotice(Room data);

    void showFullRoomDialog(String message, String openMemberUrl, Room room);

    void onRankUpdate(RoomRank rank);

    void onRoomRefresh(Room room);

    void onRoomStatusChanged(Room room);

    void onStationGift(Gift gift);

    void onInviteShare(InviteShare invite);

    void hideRechargeGuide();

    /**
     * onChatMessages and onChatHistory take lists, while onChatAppend takes a single message.
     */
    void onChatMessages(List<RoomChat> chats);

    void showVipMessage(Room room);

    void onVipNotice(Room room);

    void onChatHistory(List<RoomChat> chats);

    void onCloseDelayed();

    void showOnlineUsers();

    void onExitClick();

    void onChatInputRequested();

    void onBarrage(BarrageMessage message);

    void onLikeStart(int style);

    void onCallAccepted(AgoraDialog data);

    void onCallInvite(AgoraDialog data);

    void showAcceptWait();

    void onChatTipReceived(RoomChat data);

    void showChatTip(RoomChat data);

    void onChatAppend(RoomChat data);

    void onAnchorRectify(RoomChat data);

    void onAnchorRectifyEnd(RoomChat data);

    /**
     * Takes the room id as an int, while the presenters in the other packages keep room ids as
     * Strings.
     */
    void showConfirmDialog(int roomId, String message);

    void onUserCardRequested();

    void onEnterFinished();

    void onVipClosed();

    void onDialogEnd(AgoraDialog data);

    void onHotCountdown(RecommendHot recommendHot);

    void onHotError(RecommendHot recommendHot);
}
