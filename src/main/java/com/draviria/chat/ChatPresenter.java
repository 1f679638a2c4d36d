/*
 * Runs the one-to-one chat on top of PeerChatPresenter, which holds the userId, the user, the
 * messages and the chatModel and calls the show hooks here when data comes in. Each hook becomes a
 * call on ChatView: all messages, one received message, older messages put in at the top, or a
 * voice file that loaded or failed. Server calls for abilities, follow and blacklist store what
 * the server answers and then tell the screen. onWidgetResume makes this chat the current one and
 * the listener for what arrives.
 */
package com.draviria.chat;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.util.SPManager;
import com.braletia.chatinput.model.ChatExtensionItem;

import java.util.Arrays;
import java.util.List;

import app.request.UserRequest;
import app.voicecall.CallDialogManager;
import chatcore.PeerChatPresenter;
import ui.BaseView;

/**
 * The one-to-one chat: the other user, the messages (from the local store, filled from the
 * server's history), sending, voice files, and what the user may do with the other one.
 */
public class ChatPresenter extends PeerChatPresenter {
    private final ChatView view;
    /**
     * A fixed list of the five extension panel entries, in the order they are given.
     */
    private final List<ChatExtensionItem> extensionItems = Arrays.asList(
            new ChatExtensionItem("image", R.mipmap.icon_extension_image, R.string.image),
            new ChatExtensionItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo),
            new ChatExtensionItem("conversation", R.mipmap.icon_extension_video, R.string.video),
            new ChatExtensionItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game),
            new ChatExtensionItem("dice", R.mipmap.icon_dice, R.string.dice));
    private AbilitiesP abilities;
    private UserDynamic newestFeed;

    public ChatPresenter(ChatView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    /**
     * The user of the previous id is dropped so that the old peer is not shown for the new id.
     */
    public void setUserId(int userId) {
        this.userId = userId;
        user = null;
    }

    public int getUserId() {
        return userId;
    }

    public User getUser() {
        return user;
    }

    public List<ChatMsgDM> getImageMessages() {
        return getImageMessages(Long.MAX_VALUE);
    }

    public List<ChatExtensionItem> getExtensionItems() {
        return extensionItems;
    }

    public boolean isChatTipClosed() {
        // The flag is kept in shared preferences, so once the tip is closed it stays closed, and
        // it counts as open until then.
        return SPManager.getInstance().getBoolean("chat_tip_closed", false);
    }

    public void closeChatTip() {
        SPManager.getInstance().putBoolean("chat_tip_closed", true);
    }

    public void setNewestFeed(UserDynamic newestFeed) {
        this.newestFeed = newestFeed;
    }

    public void openUrl(String url) {
        getRouter().openUrl(url);
    }

    @Override
    protected void showMessages() {
        view.onDataChangedWithScroll(true, true);
    }

    @Override
    protected void showPeer(User user) {
        view.showUserInfo(user);
    }

    @Override
    protected void showReceived(ChatMsgDM message) {
        view.onDataChanged(true);
    }

    @Override
    protected void showOlder(int count) {
        // Older messages go in at the top, so count rows are inserted from position 0.
        view.notifyItemsInserted(0, count);
    }

    @Override
    protected void onAudioLoaded(int position, boolean loaded) {
        if (loaded) {
            view.onItemLoaded(position);
        } else {
            view.onLoadFailed(position);
        }
    }

    /**
     * The chat in front hears what arrives.
     */
    public void onWidgetResume() {
        // The current chat user id is set together with the listener, so messages for this peer
        // reach this presenter.
        ChatListDM.setCurrentChatUserId(userId);
        chatModel.setChatListener(this);
    }

    public void checkConnection() {
        // Only whether the user is logged in is checked here; being logged in counts as connected.
        if (RuntimeData.getInstance().isLogin()) {
            view.showConnected();
        } else {
            view.showConnecting();
        }
    }

    @Override
    public void onInterAction(InterAction interAction) {
        // Interactions from any other user are ignored.
        if (interAction.getUser_id() == userId) {
            view.handleInterAction(interAction);
        }
    }

    /**
     * The calls the user may make to the other one, as the server offers them.
     */
    public void requestAbilities() {
        post("/api/chat/abilities", AbilitiesP.class, new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    // The answer is kept only on success, so getDialogButton keeps using the last
                    // good abilities after a failed call.
                    abilities = answer;
                    view.showAbilities(answer);
                }
            }
        });
    }

    /**
     * Returns null when abilities have not arrived, when they have no dialog list, or when no
     * button has the given type; TextUtils.equals also matches a null type against a null type.
     */
    public DialogButton getDialogButton(String type) {
        if (abilities != null && abilities.getDialog() != null) {
            for (DialogButton button : abilities.getDialog()) {
                if (TextUtils.equals(type, button.getType())) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * type: "video" or "audio".
     */
    public void startCall(String type) {
        UserRequest request = new UserRequest();
        // The call goes to the user as last loaded by the base presenter.
        request.setUser(user);
        request.setType(type);
        request.setCallFrom("chat");
        CallDialogManager.getInstance().startCall(request);
    }

    public void toggleFollow() {
        post("/api/chat/follow", User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    // The server's answer holds the new follow state, and it is copied onto the
                    // local user instead of flipping the local flag.
                    user.setFollowing(answer.isFollowing());
                    view.showToast(answer.isFollowing() ? "关注成功" : "已取消关注");
                }
            }
        });
    }

    public void toggleBlack() {
        post("/api/chat/black", User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    // As with following, the blacklist state comes from the answer, and the toast
                    // tells whether the user was blocked or removed from the list.
                    user.setBlacking(answer.isBlacking());
                    view.showToast(answer.isBlacking() ? "已拉黑" : "已移出黑名单");
                }
            }
        });
    }

    /**
     * A voice message was heard.
     */
    public void markAsRead(int position) {
        // Updates the status of the message at that adapter position in the held list.
        messages.get(position).updateStatus();
    }
}
