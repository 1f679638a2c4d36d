/*
 * Drives one group chat screen. setGroupChat makes this presenter the static current one and the
 * chat model's listener, fetches the group's abilities, and only then pages history backwards from
 * the first message shown. Pushed events reach the open presenter through onGroupEvent, which
 * filters them by group id. Received and sent chats both pass through deliver, which either hands
 * them to the view at once or parks them in undelivered until setDispatchEnabled or resume flushes
 * them as one batch. release undoes the registration, quits the group on the server and drops the
 * view, so callbacks that check for a null view then return early.
 */
package chatgroup;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.draviria.groupchat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ChatModel;
import app.api.GroupChatApi;
import app.api.TypedApiHolder;
import menu.KeyboardMenuItem;

/**
 * The group chat: its messages (the list shown, and those pending while the list is scrolled up),
 * each message that members send (pushed as "group_chat" events while this chat is open), what
 * the user sends (text, a pinned message, a reply, emoticons, voice, pictures), mentions, the
 * user menu's actions, gifts, lucky bags and red packets.
 */
public class ChatPresenter extends BaseChatPresenter<ChatView> {
    /** The group chat open now, which hears the group's pushes. */
    private static ChatPresenter current;

    /**
     * Group, member, mute and kick requests go through this typed API, while history, input status
     * and the ticker post through HTTPCaller directly.
     */
    private final GroupChatApi api = TypedApiHolder.get(GroupChatApi.class);
    /**
     * Set by setGroupChat; groupId, chatId and openWebPath dereference it, so they need a group
     * first, while the methods that check it return early.
     */
    private GroupChat groupChat;
    /**
     * Chats held back while dispatch is off or the screen is paused, in arrival order; they are
     * flushed as a single batch.
     */
    private final List<Chat> undelivered = new ArrayList<>();
    /**
     * Kept across pause and resume so that resume can reapply the view's last choice.
     */
    private boolean dispatchEnabled = true;
    /**
     * Set by pause and cleared by resume; when it is set, or dispatchEnabled is false, deliver
     * queues instead of showing.
     */
    private boolean paused;
    /**
     * True while a voice message plays, as set by onAdapterStateChanged; it is read only through
     * isBusy.
     */
    private boolean busy;

    public ChatPresenter(ChatView view) {
        super(view);
    }

    public User getCurrentUser() {
        return getLoginUser();
    }

    public GroupChat getGroupChat() {
        return groupChat;
    }

    /**
     * The API takes ids as strings, so a group id of 42 is sent as "42".
     */
    private String groupId() {
        return String.valueOf(groupChat.getId());
    }

    /**
     * Enters the group: the server answers with it as the user sees it, then its history comes.
     */
    public void setGroupChat(GroupChat groupChat) {
        this.groupChat = groupChat;
        // current is set before the request, so pushes for this group are routed here while its
        // details are still loading.
        current = this;
        ChatModel.getInstance().setChatListener(this);
        // Reset so that the new group's history is not taken as already exhausted.
        historyEnded = false;
        api.getGroupChat(groupId(), String.valueOf(getCurrentUser().getId()), new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback(GroupChat answer) {
                // A released screen or a refused answer ends the entry here, and no history is
                // loaded.
                if (view == null || !checkResult(answer, true) || !answer.isSuccess()) {
                    return;
                }
                // Only the abilities are copied from the answer into the object the screen passed
                // in, so its other fields stay as they were.
                ChatPresenter.this.groupChat.setAbilities(answer.getAbilities());
                loadHistory();
            }
        });
    }

    public void refreshStatus() {
        if (groupChat == null) {
            return;
        }
        api.getGroupChat(groupId(), String.valueOf(getCurrentUser().getId()), new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback(GroupChat answer) {
                // Unlike setGroupChat, a failure is ignored silently and no history reload
                // follows.
                if (groupChat != null && answer != null && answer.isSuccess()) {
                    groupChat.setAbilities(answer.getAbilities());
                }
            }
        });
    }

    public GroupAbilitie getAbility(String type) {
        return groupChat == null ? null : findAbility(groupChat.getAbilities(), type);
    }

    /**
     * The messages before the first one shown; the first page, when none is, goes to the end.
     */
    public void loadHistory() {
        if (groupChat == null) {
            return;
        }
        // Read before the request: an empty list marks the first page, which later scrolls the
        // list to the bottom.
        final boolean first = messages.isEmpty();
        // Once history has ended, a pull only stops the spinner; the first page is still requested
        // even then.
        if (historyEnded && !first) {
            view.requestDataFinish();
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("group_id", groupChat.getId());
        // before_id is 0 for the latest page; otherwise it is the oldest message shown, for
        // example 1200 when the list begins with message 1200.
        fields.put("before_id", first ? 0 : messages.get(0).getId());
        fields.put("size", PAGE);
        HTTPCaller.Instance().post("/api/groupchat/history", fields, GroupChatMessageListP.class, new RequestDataCallback<GroupChatMessageListP>() {
            @Override
            public void dataCallback(GroupChatMessageListP answer) {
                if (view == null || !checkResult(answer, true) || !answer.isSuccess()) {
                    return;
                }
                // addHistory places the older page with false as its flag; each chat in it whose
                // top is 1 is passed to showTopMessage.
                List<Chat> older = addHistory(answer, false);
                for (Chat chat : older) {
                    if (chat.getTop() == 1) {
                        view.showTopMessage(chat);
                    }
                }
                // Passing first as toBottom jumps the list to the end only for the initial page.
                view.onRefreshDone(false, first);
            }
        });
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * A voice message plays (onlyTrack false) or stopped: while one plays, new messages wait below.
     */
    public void onAdapterStateChanged(boolean onlyTrack) {
        busy = !onlyTrack;
    }

    /**
     * While off, messages that come are held back; turned on, they are given to the list.
     */
    public void setDispatchEnabled(boolean enabled) {
        dispatchEnabled = enabled;
        // A flush needs dispatch on, no pause, something queued and a live view; turning dispatch
        // off only sets the flag.
        if (enabled && !paused && !undelivered.isEmpty() && view != null) {
            // The queue is copied, then cleared, so chats arriving during onMessagesLoaded start a
            // fresh queue instead of being shown twice.
            List<Chat> batch = new ArrayList<>(undelivered);
            undelivered.clear();
            view.onMessagesLoaded(batch);
            view.onScrollCheck();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // Reapplying the stored flag flushes the queue when dispatch was on; when it is off, the
        // chats stay queued.
        setDispatchEnabled(dispatchEnabled);
    }

    /**
     * A group event pushed to this user, for the chat open now.
     */
    public static void onGroupEvent(JSONObject data) {
        // Events for another group, or that arrive before any group is set, are dropped;
        // fastjson's getIntValue gives 0 when group_id is absent.
        if (current != null && current.groupChat != null && data.getIntValue("group_id") == current.groupChat.getId()) {
            current.onEvent(data);
        }
    }

    @Override
    protected void onEvent(JSONObject data) {
        // The base class handles the event first; a televisions field also feeds the ticker.
        super.onEvent(data);
        if (data.containsKey("televisions")) {
            view.onTelevisionsLoaded(data.getObject("televisions", Televisions.class));
        }
    }

    @Override
    protected void receive(Chat chat) {
        // A chat that mentions the signed-in user stays in atOwnMessages until clearAtOwn; pinned
        // and lucky bag chats update their views too, and every chat is delivered.
        if (chat.mentions(getCurrentUser().getId())) {
            atOwnMessages.add(chat);
            view.showAtOwnTip();
        }
        if (chat.getTop() == 1) {
            view.showTopMessage(chat);
        }
        if (chat.isLuckyBag()) {
            view.onLuckyBagUpdated(chat.getLuckBag());
        }
        deliver(chat);
    }

    private void deliver(Chat chat) {
        // Queuing keeps the arrival order, because the flush hands over the whole queue in one
        // call.
        if (!dispatchEnabled || paused) {
            undelivered.add(chat);
            return;
        }
        // A single chat is wrapped in a one-item list so that it reaches the view through the same
        // call as a flushed batch.
        List<Chat> batch = new ArrayList<>();
        batch.add(chat);
        view.onMessagesLoaded(batch);
        view.onScrollCheck();
    }

    public void clearAtOwn() {
        atOwnMessages.clear();
    }

    public void clearData() {
        // The lists shared with the base class are cleared under its lock; this class's own lists
        // are cleared after it is released.
        lock.lock();
        messages.clear();
        pendingMessages.clear();
        lock.unlock();
        undelivered.clear();
        atOwnMessages.clear();
        mentioned.clear();
    }

    public void release() {
        // The static is cleared only if it still points here, so a newer chat presenter that took
        // over stays registered.
        if (current == this) {
            current = null;
        }
        if (groupChat != null) {
            // The empty callback ignores the server's answer to the quit.
            api.quitGroup(groupId(), String.valueOf(getCurrentUser().getId()), new RequestDataCallback<BaseProtocol>() {
            });
        }
        ChatModel.getInstance().setChatListener(null);
        // With the view gone, callbacks still in flight see null and stop.
        view = null;
    }

    public List<KeyboardMenuItem> getMenuItems() {
        // The lucky bag entry follows the group's support for it and is off when no group is set.
        return menuItems(groupChat != null && groupChat.isIs_support_lucky_bag());
    }

    @Override
    protected int chatId() {
        return groupChat.getId();
    }

    @Override
    protected void save(Chat chat, RequestDataCallback<Chat> callback) {
        api.saveChat(chat, callback);
    }

    @Override
    protected void onSent(Chat sent) {
        // A sent pinned message is both reported as pinned and shown as the pinned message, then
        // queued like any received chat.
        if (sent.getTop() == 1) {
            view.onChatTopped(sent);
            view.showTopMessage(sent);
        }
        deliver(sent);
    }

    /**
     * Tells the group the user is typing (or recording, or picking a picture).
     */
    public void sendInputStatus(String type) {
        inputStatus(type, 1);
    }

    public void stopInputStatus(String type) {
        inputStatus(type, 0);
    }

    private void inputStatus(String type, int status) {
        if (groupChat == null) {
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("group_id", groupChat.getId());
        fields.put("type", type);
        fields.put("status", status);
        // Posted without a callback, so the answer and any failure are ignored; status 1 starts
        // the indicator of that type and 0 stops it.
        HTTPCaller.Instance().post("/api/groupchat/input_status", fields, BaseProtocol.class, null);
    }

    public void mentionUser(User user) {
        if (view == null) {
            return;
        }
        // Each user is recorded once in mentioned, but the mention is inserted into the text every
        // time.
        if (!mentioned.contains(user)) {
            mentioned.add(user);
        }
        view.insertMention(user);
    }

    /**
     * The user's menu: what the server says the signed-in user may do to them here.
     */
    public void loadUserMenu(int userId) {
        api.getGroupMember(String.valueOf(userId), groupId(), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (view != null && checkResult(user, true) && user.isSuccess()) {
                    view.showUserMenu(user);
                }
            }
        });
    }

    public void forbidUser(int userId) {
        mute(userId);
    }

    public void cancelForbidUser(int userId) {
        mute(userId);
    }

    /**
     * Mutes the user in the group, or lets them speak again when muted.
     */
    private void mute(int userId) {
        // forbidUser and cancelForbidUser send this same request; the toast shows the content of
        // the server's answer.
        api.muteGroupMember(String.valueOf(userId), groupId(), new RequestDataCallback<Forbidden>() {
            @Override
            public void dataCallback(Forbidden answer) {
                if (view != null && checkResult(answer, true) && answer.isSuccess()) {
                    view.showToast(answer.getContent());
                }
            }
        });
    }

    public void kickOut(int userId) {
        api.removeGroupMembers(userId, groupId(), new UserListP(), new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP answer) {
                if (view != null && checkResult(answer, true) && answer.isSuccess()) {
                    // On success the toast text comes from the app's string resources, not from
                    // the answer.
                    view.showToast(RuntimeData.getInstance().getContext().getString(R.string.group_kicked));
                }
            }
        });
    }

    public void onLuckyBagClick(LuckyBag bag) {
        rob(bag);
    }

    @Override
    protected void onLuckyBagRobbed(LuckyBag robbed) {
        view.onLuckyBagRob(robbed);
    }

    @Override
    protected void onRedPacket(RedPacket packet, int position) {
        view.onRedPacketClicked(packet, position);
    }

    /**
     * A packet of this group changed (sent or opened elsewhere): its message shows it.
     */
    public void onRedPacketEvent(RedPacket packet) {
        // Each shown message carrying a packet with the same id gets only its status copied, and
        // its row redrawn; packet 7 opened elsewhere updates every shown message that holds packet
        // 7.
        for (int i = 0; i < messages.size(); i++) {
            RedPacket shown = messages.get(i).getRedPacket();
            if (shown != null && shown.getId() == packet.getId()) {
                shown.setStatus(packet.getStatus());
                view.onItemChanged(i);
            }
        }
    }

    public void onMessageClick(int position, android.view.View view) {
        // The parameter shadows the field, so the screen is reached as this.view.
        if (this.view != null) {
            this.view.onMessageClick(position, view);
        }
    }

    public void onAvatarClick(Chat chat) {
        if (view != null) {
            view.openUserProfile(chat.getSender());
        }
    }

    /**
     * A gift in the chat is answered with one to its sender.
     */
    public void onGiftBack(Chat chat) {
        // A chat without a sender opens no panel.
        if (view != null && chat.getSender() != null) {
            view.showGiftPanel(chat.getSender().getId(), chat.getSender().getNickname(), chat.getSender().getAvatar_url());
        }
    }

    /**
     * A page of the app's web site for this group (the games).
     */
    public void openWebPath(String path) {
        // The URL joins the first configured base URL, a slash, the path and the group id, so path
        // games in group 42 ends in /games?group_id=42.
        getRouter().openWebPage(RuntimeData.getInstance().getAppConfig().urls[0] + "/" + path + "?group_id=" + groupId());
    }

    /**
     * The recent gifts of the squares, for the news ticker.
     */
    public void requestGiftList() {
        Map<String, Object> fields = new HashMap<>();
        // groupChat is used without a check, so setGroupChat must have run first.
        fields.put("group_id", groupChat.getId());
        HTTPCaller.Instance().post("/api/groupchat/televisions", fields, Televisions.class, new RequestDataCallback<Televisions>() {
            @Override
            public void dataCallback(Televisions televisions) {
                // An answer with empty content leaves the ticker as it was.
                if (view != null && televisions != null && !TextUtils.isEmpty(televisions.getContent())) {
                    view.onTelevisionsLoaded(televisions);
                }
            }
        });
    }

    /**
     * Goes to another group from the news ticker.
     */
    public void enterGroup(String groupId, String extra) {
        GroupChat group = new GroupChat();
        // Only the id is filled in, and a groupId that is not numeric throws
        // NumberFormatException.
        group.setId(Integer.parseInt(groupId));
        getRouter().openGroupChat(group);
    }

    /**
     * Acts on the pinned message: "close" hides it.
     */
    public void handleTopMessageAction(String action, Chat chat) {
        if ("close".equals(action)) {
            // close clears the chat's top flag locally before telling the view; any action other
            // than close or avatar does nothing.
            chat.setTop(0);
            view.onTopCancelled(chat);
        } else if ("avatar".equals(action)) {
            view.openUserProfile(chat.getSender());
        }
    }

    @Override
    public void onMessageReceived(ChatMsgDM message) {
        // One-to-one messages from the chat model reach the view only while the screen is alive.
        if (view != null) {
            view.onChatMessage(message);
        }
    }
}
