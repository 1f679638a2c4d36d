package chatgroup;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * The group chat screen, as its presenter drives it.
 */
public interface ChatView extends BaseChatPresenter.MessagesView {
    /**
     * New messages: shown at the end, or kept pending while the list is scrolled up.
     */
    void onMessagesLoaded(List<Chat> messages);

    void onMessagesUpdated(boolean add);

    void onItemRangeInserted(int positionStart, int itemCount);

    /**
     * Older messages came (pull down) or the first page did (toBottom).
     */
    void onRefreshDone(boolean animation, boolean toBottom);

    void onListRefresh();

    /**
     * A "new messages" button when new ones came below what is shown.
     */
    void onScrollCheck();

    void onMessageClick(int position, View view);

    void openUserProfile(User user);

    void showUserMenu(User user);

    void insertMention(User user);

    void showAtOwnTip();

    void onAtOwnDismissed();

    void onChatTopped(Chat chat);

    void onTopCancelled(Chat chat);

    void showTopMessage(Chat chat);

    void onTelevisionsLoaded(Televisions televisions);

    void onLuckyBagRob(LuckyBag bag);

    void onRedPacketClicked(RedPacket redPacket, int position);

    /**
     * The gift panel for the user (0: for the members).
     */
    void showGiftPanel(int userId, String nickname, String avatarUrl);

    /**
     * A one-to-one message came while in the group.
     */
    void onChatMessage(ChatMsgDM chatMsgDM);
}
