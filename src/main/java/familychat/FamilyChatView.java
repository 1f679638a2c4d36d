/*
 * Callbacks through which FamilyPresenter drives the family chat screen. Most calls come from the
 * presenter's network answers or from pushed family events, and they cover the family, its
 * messages, sending, members, gifts, red packets, lucky bags, the air drop, the voice room and
 * calls in it.
 */
package familychat;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;

import java.util.List;

import chatgroup.BaseChatPresenter;

/**
 * The family chat screen, as its presenter drives it: the family, its messages, what is sent, the
 * members' events, gifts, red packets, lucky bags, the air drop, the voice room and calls in it.
 */
public interface FamilyChatView extends BaseChatPresenter.MessagesView {
    /**
     * Called together with onBannersLoaded whenever a fresh family answer replaces the kept one,
     * including a kicked-out or dissolved answer.
     */
    void onFamilyUpdated(Family family);

    /**
     * Called with the answer after a successful sign-in.
     */
    void onFamilyLoaded(Family family);

    void onBannersLoaded(List<Banner> banners);

    /**
     * Gets (false, true) for the first history page and (true, false) for older pages.
     */
    void onDataChanged(boolean isLoadMore, boolean isNeedScrollBottom);

    /**
     * Both received and sent chats arrive as one-item lists.
     */
    void addWsMessages(List<Chat> chats);

    void onItemRangeInserted(int position, int count);

    void scrollIfNeeded();

    void scrollToBottom();

    void clearInput();

    void onChatSent(Chat chat);

    void onChatSendFinished(Chat chat);

    void onTopMessageChanged(Chat chat);

    void onTopTextVisible();

    void clearAtOwn();

    void mentionUser(User user);

    void showUserCategory(User user);

    void showGiftPanel(int toUserId, String toUserName, String toUserAvatar);

    void showRedPacketDialog(RedPacket redPacket);

    void onLuckyBagReceived(LuckyBag luckyBag);

    void onApplyJoinHidden();

    void showTelevision(Televisions televisions);

    void onNewChatMessage(ChatMsgDM chatMsgDM);

    void onVoicePlayReset();

    void onAirDropActivities(AirDropActivities airDropActivities);

    void onAirDropUpdated(AirDrop airDrop);

    void onLantaRenEntered(FamilyVoiceRoomP lantaRen);

    /**
     * Called with null for both arguments once the user has left the voice room.
     */
    void enterLantaRenWithDialog(FamilyVoiceRoomP lantaRen, AgoraDialog agoraDialog);

    void onSeatUpdated(SeatUser seat);

    /**
     * Called from handleRoomDialog when a call comes in while the user is in the room.
     */
    void onCallStatusChanged(AgoraDialog agoraDialog);

    void onAccepted(AgoraDialog agoraDialog);

    void onReverseCallReceived(AgoraDialog agoraDialog);

    void onVideoTipHide();
}
