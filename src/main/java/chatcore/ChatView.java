/*
 * Lists the calls a chat presenter makes on its screen. ChatPresenter uses some of them, such as
 * showTopUser, refreshList, notifyItemsInserted, onRefreshDone and onTypeChanged, once its loads,
 * sends and pushed messages are done.
 */
package chatcore;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.User;

import java.util.List;

import ui.BaseView;

/**
 * What a chat's presenter asks of its screen.
 */
public interface ChatView extends BaseView {
    void showTopUser(User user);

    void showUserInfo(User user);

    void onUserRefreshed(User user);

    /**
     * The messages changed: the list shows them again.
     */
    void refreshMessages();

    /**
     * ChatPresenter passes true for both after the first load and after each message it sends.
     */
    void refreshList(boolean refresh, boolean scrollTo);

    /**
     * Older pages arrive with start 0, and count is the number of messages put before the list.
     */
    void notifyItemsInserted(int start, int count);

    void notifyItemChanged(int position);

    void onMessagesLoaded();

    void onMessageSent(ChatMsgDM message);

    void onMessageReceived(ChatMsgDM message);

    void onSendSuccess();

    void clearInput();

    /**
     * ChatPresenter passes true only when the page just read held a full 20 messages.
     */
    void onRefreshDone(boolean hasMore);

    /**
     * ChatAdapter calls this when a message row is tapped, with the index into the presenter's
     * message list.
     */
    void onItemClick(View view, int position);

    void onItemProgressDone(int position);

    void onLoadFailed(int position);

    /**
     * ChatPresenter passes 1 to turn the input to voice.
     */
    void onTypeChanged(int inputType);

    void onCount(int number);

    void onPageEnd();

    void onEmptyState();

    void onAbilities(AbilitiesP p, boolean abilitiesEmpty);

    void onBannersLoaded(List<Banner> data);

    void showRedPacket(RedPacket redPacket, int type);

    void onRedPacketProgress(RedPacketProgress progress);

    void onTopicShown(String text);

    void onInterAction(InterAction interAction);

    void onVideoStatus(boolean isVideoTalk);

    void onLoveTree(LoveTree loveTree);

    void onChatChanged(Chat chat);

    void getQuickRepliesSuccess();

    void onKeyboardToggled(boolean keyboardShown);
}
