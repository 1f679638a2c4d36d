package chatgroup;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.draviria.groupchat.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import api.ChatModel;
import app.api.EmoticonRepository;
import app.api.GroupChatApi;
import app.api.TypedApiHolder;
import menu.KeyboardMenuItem;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * The group chat: its messages (the list shown, and those pending while the list is scrolled up),
 * each message that members send (pushed as "group_chat" events while this chat is open), what
 * the user sends (text, a pinned message, a reply, emoticons, voice, pictures), mentions, the
 * user menu's actions, gifts, lucky bags and red packets.
 */
public class ChatPresenter extends BasePresenter implements ChatModel.ChatListener {
    private static final int PAGE = 20;
    /** The group chat open now, which hears the group's pushes. */
    private static ChatPresenter current;

    private ChatView view;
    private final GroupChatApi api = TypedApiHolder.get(GroupChatApi.class);
    private GroupChat groupChat;
    private final List<Chat> messages = new ArrayList<>();
    private final List<Chat> pendingMessages = new ArrayList<>();
    private final List<Chat> undelivered = new ArrayList<>();
    private final List<Chat> atOwnMessages = new ArrayList<>();
    private final List<User> mentioned = new ArrayList<>();
    private final ReentrantLock lock = new ReentrantLock();
    private boolean dispatchEnabled = true;
    private boolean paused;
    private boolean busy;
    private boolean historyEnded;

    public ChatPresenter(ChatView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public User getCurrentUser() {
        return getLoginUser();
    }

    public ClientConfigP getClientConfig() {
        return getAppController().getClientConfig();
    }

    public GroupChat getGroupChat() {
        return groupChat;
    }

    private String groupId() {
        return String.valueOf(groupChat.getId());
    }

    /**
     * Enters the group: the server answers with it as the user sees it, then its history comes.
     */
    public void setGroupChat(GroupChat groupChat) {
        this.groupChat = groupChat;
        current = this;
        ChatModel.getInstance().setChatListener(this);
        historyEnded = false;
        api.getGroupChat(groupId(), String.valueOf(getCurrentUser().getId()), new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback(GroupChat answer) {
                if (view == null || !checkResult(answer, true) || !answer.isSuccess()) {
                    return;
                }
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
                if (groupChat != null && answer != null && answer.isSuccess()) {
                    groupChat.setAbilities(answer.getAbilities());
                }
            }
        });
    }

    public GroupAbilitie getAbility(String type) {
        if (groupChat == null || groupChat.getAbilities() == null) {
            return null;
        }
        for (GroupAbilitie ability : groupChat.getAbilities()) {
            if (TextUtils.equals(type, ability.getType())) {
                return ability;
            }
        }
        return null;
    }

    /**
     * The messages before the first one shown; the first page, when none is, goes to the end.
     */
    public void loadHistory() {
        if (groupChat == null) {
            return;
        }
        final boolean first = messages.isEmpty();
        if (historyEnded && !first) {
            view.requestDataFinish();
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("group_id", groupChat.getId());
        fields.put("before_id", first ? 0 : messages.get(0).getId());
        fields.put("size", PAGE);
        HTTPCaller.Instance().post("/api/groupchat/history", fields, GroupChatMessageListP.class, new RequestDataCallback<GroupChatMessageListP>() {
            @Override
            public void dataCallback(GroupChatMessageListP answer) {
                if (view == null || !checkResult(answer, true) || !answer.isSuccess()) {
                    return;
                }
                List<Chat> older = answer.getChats() == null ? new ArrayList<Chat>() : answer.getChats();
                historyEnded = older.size() < PAGE;
                lock.lock();
                messages.addAll(0, older);
                lock.unlock();
                for (Chat chat : older) {
                    if (chat.getTop() == 1) {
                        view.showTopMessage(chat);
                    }
                }
                view.onRefreshDone(false, first);
            }
        });
    }

    public List<Chat> getMessages() {
        return messages;
    }

    public List<Chat> getPendingMessages() {
        return pendingMessages;
    }

    public ReentrantLock getLock() {
        return lock;
    }

    public Chat getChat(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    public void removeMessage(int index) {
        releaseMessage(messages.remove(index));
    }

    /**
     * A message leaves the chat: it is no mention to jump to any more.
     */
    public void releaseMessage(Chat chat) {
        atOwnMessages.remove(chat);
    }

    /**
     * The lists changed: a mention that left them is forgotten.
     */
    public void onMessagesChanged() {
        List<Chat> all = new ArrayList<>(messages);
        all.addAll(pendingMessages);
        atOwnMessages.retainAll(all);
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
        if (enabled && !paused && !undelivered.isEmpty() && view != null) {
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
        setDispatchEnabled(dispatchEnabled);
    }

    /**
     * A group event pushed to this user, for the chat open now.
     */
    public static void onGroupEvent(JSONObject data) {
        if (current != null && current.groupChat != null && data.getIntValue("group_id") == current.groupChat.getId()) {
            current.onEvent(data);
        }
    }

    private void onEvent(JSONObject data) {
        if (data.containsKey("chat")) {
            receive(data.getObject("chat", Chat.class));
        }
        if (data.containsKey("member_group")) {
            view.onMemberGroupEvent(data.getObject("member_group", MemberGroup.class));
        }
        if (data.containsKey("lucky_bag")) {
            LuckyBag bag = data.getObject("lucky_bag", LuckyBag.class);
            for (int i = 0; i < messages.size(); i++) {
                LuckyBag shown = messages.get(i).getLuckBag();
                if (shown != null && shown.getId() == bag.getId()) {
                    shown.setStatus(bag.getStatus());
                    view.onItemChanged(i);
                }
            }
            view.onLuckyBagUpdated(bag);
        }
        if (data.containsKey("televisions")) {
            view.onTelevisionsLoaded(data.getObject("televisions", Televisions.class));
        }
    }

    private void receive(Chat chat) {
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
        if (!dispatchEnabled || paused) {
            undelivered.add(chat);
            return;
        }
        List<Chat> batch = new ArrayList<>();
        batch.add(chat);
        view.onMessagesLoaded(batch);
        view.onScrollCheck();
    }

    public List<Chat> getAtOwnMessages() {
        return atOwnMessages;
    }

    /**
     * Where the first message that mentions the user is in the list; -1 when none is.
     */
    public int getAtOwnIndex() {
        for (Chat chat : atOwnMessages) {
            int index = messages.indexOf(chat);
            if (index >= 0) {
                return index;
            }
        }
        return -1;
    }

    public void clearAtOwn() {
        atOwnMessages.clear();
    }

    public void clearData() {
        lock.lock();
        messages.clear();
        pendingMessages.clear();
        lock.unlock();
        undelivered.clear();
        atOwnMessages.clear();
        mentioned.clear();
    }

    public void release() {
        if (current == this) {
            current = null;
        }
        if (groupChat != null) {
            api.quitGroup(groupId(), String.valueOf(getCurrentUser().getId()), new RequestDataCallback<BaseProtocol>() {
            });
        }
        ChatModel.getInstance().setChatListener(null);
        view = null;
    }

    /**
     * The more panel's items: pictures, camera, the two games, gifts, red packets and, where the
     * group has them, lucky bags.
     */
    public List<KeyboardMenuItem> getMenuItems() {
        List<KeyboardMenuItem> items = new ArrayList<>();
        items.add(new KeyboardMenuItem("image", R.mipmap.icon_extension_image, R.string.image));
        items.add(new KeyboardMenuItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        items.add(new KeyboardMenuItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        items.add(new KeyboardMenuItem("dice", R.mipmap.icon_dice, R.string.dice));
        items.add(new KeyboardMenuItem("gift", R.mipmap.icon_voice_room_category_gift, R.string.send_gift));
        items.add(new KeyboardMenuItem("send_redpacket", R.mipmap.icon_red_packet_sb, R.string.red_packet));
        if (groupChat != null && groupChat.isIs_support_lucky_bag()) {
            items.add(new KeyboardMenuItem("lucky_bag", R.mipmap.icon_lucky_bag, R.string.lucky_bag));
        }
        return items;
    }

    public void sendText(String text, int type) {
        sendTextWithExtra(text, type, null);
    }

    /**
     * Text, pinned to the top when type is 1, as a reply when replyId is given; the users mentioned
     * whose name is still in it are told.
     */
    public void sendTextWithExtra(String text, int type, String replyId) {
        JSONObject content = new JSONObject();
        content.put("content", text);
        if (!TextUtils.isEmpty(replyId)) {
            content.put("reply_id", replyId);
        }
        StringBuilder at = new StringBuilder();
        for (User user : mentioned) {
            if (text.contains("@" + user.getNickname())) {
                at.append(user.getId()).append(",");
            }
        }
        mentioned.clear();
        Chat chat = chat(Chat.TYPE_TEXT, content);
        chat.setTop(type == 1 ? 1 : 0);
        chat.setAt_user_ids(at.toString());
        send(chat);
    }

    public void sendEmoticon(EmoticonImage emoticon) {
        JSONObject content = new JSONObject();
        content.put("image_url", emoticon.getImage_url());
        content.put("content", emoticon.getContent());
        send(chat(Chat.TYPE_EMOTICON, content));
    }

    public void sendVoice(final String path, final long duration) {
        ChatModel.getInstance().uploadFile(path, new RequestDataCallback<com.app.model.protocol.UploadP>() {
            @Override
            public void dataCallback(com.app.model.protocol.UploadP answer) {
                if (checkResult(answer, true) && answer.isSuccess()) {
                    JSONObject content = new JSONObject();
                    content.put("audio_url", answer.getUrl());
                    content.put("duration", duration);
                    send(chat(Chat.TYPE_AUDIO, content));
                }
            }
        });
    }

    public void sendImages(List<LocalMedia> medias) {
        for (LocalMedia media : medias) {
            sendImage(media.getPath(), media.getWidth() + "X" + media.getHeight());
        }
    }

    /**
     * A picture, its size given as "WXH".
     */
    public void sendImage(String path, final String scaling) {
        ChatModel.getInstance().uploadFile(path, new RequestDataCallback<com.app.model.protocol.UploadP>() {
            @Override
            public void dataCallback(com.app.model.protocol.UploadP answer) {
                if (checkResult(answer, true) && answer.isSuccess()) {
                    JSONObject content = new JSONObject();
                    content.put("big_url", answer.getUrl());
                    content.put("scaling", scaling);
                    send(chat(Chat.TYPE_IMAGE, content));
                }
            }
        });
    }

    private Chat chat(int type, JSONObject content) {
        Chat chat = new Chat();
        chat.setType(type);
        chat.setContent(content.toJSONString());
        chat.setGroup_id(groupChat.getId());
        return chat;
    }

    /**
     * The server keeps the message and gives it its id and time; it joins the list here and
     * reaches the others by push.
     */
    private void send(final Chat chat) {
        api.saveChat(chat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat sent) {
                if (view == null || !checkResult(sent, true) || !sent.isSuccess()) {
                    return;
                }
                if (sent.getTop() == 1) {
                    view.onChatTopped(sent);
                    view.showTopMessage(sent);
                }
                deliver(sent);
            }
        });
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
        HTTPCaller.Instance().post("/api/groupchat/input_status", fields, BaseProtocol.class, null);
    }

    public void mentionUser(User user) {
        if (view == null) {
            return;
        }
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
                    view.showToast(RuntimeData.getInstance().getContext().getString(R.string.group_kicked));
                }
            }
        });
    }

    public void onLuckyBagClick(LuckyBag bag) {
        rob(bag);
    }

    public void robLuckyBag(int position) {
        Chat chat = getChat(position);
        if (chat != null && chat.getLuckBag() != null) {
            rob(chat.getLuckBag());
        }
    }

    private void rob(LuckyBag bag) {
        EmoticonRepository.getGiftApi().fetchLuckyBagById(bag.getId(), new RequestDataCallback<LuckyBag>() {
            @Override
            public void dataCallback(LuckyBag robbed) {
                if (view != null && checkResult(robbed, true) && robbed.isSuccess()) {
                    view.showToast(robbed.getContent());
                    view.onLuckyBagRob(robbed);
                }
            }
        });
    }

    /**
     * The packet as it is now for the user, to open it or show it.
     */
    public void requestRedPacket(final int position) {
        Chat chat = getChat(position);
        if (chat == null || chat.getRedPacket() == null) {
            return;
        }
        EmoticonRepository.getConfigApi().fetchRedPacketById(String.valueOf(chat.getRedPacket().getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket packet) {
                if (view != null && checkResult(packet, true) && packet.isSuccess()) {
                    view.onRedPacketClicked(packet, position);
                }
            }
        });
    }

    /**
     * The packet was opened: its message shows the new state.
     */
    public void openRedPacket(RedPacket opened, int position) {
        Chat chat = getChat(position);
        if (chat != null && chat.getRedPacket() != null) {
            chat.getRedPacket().setStatus(opened.getStatus());
            view.onItemChanged(position);
        }
    }

    /**
     * A packet of this group changed (sent or opened elsewhere): its message shows it.
     */
    public void onRedPacketEvent(RedPacket packet) {
        for (int i = 0; i < messages.size(); i++) {
            RedPacket shown = messages.get(i).getRedPacket();
            if (shown != null && shown.getId() == packet.getId()) {
                shown.setStatus(packet.getStatus());
                view.onItemChanged(i);
            }
        }
    }

    public void onMessageClick(int position, android.view.View view) {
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
        if (view != null && chat.getSender() != null) {
            view.showGiftPanel(chat.getSender().getId(), chat.getSender().getNickname(), chat.getSender().getAvatar_url());
        }
    }

    public void openClientUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
    }

    /**
     * A page of the app's web site for this group (the games).
     */
    public void openWebPath(String path) {
        getRouter().openWebPage(RuntimeData.getInstance().getAppConfig().urls[0] + "/" + path + "?group_id=" + groupId());
    }

    /**
     * The recent gifts of the squares, for the news ticker.
     */
    public void requestGiftList() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("group_id", groupChat.getId());
        HTTPCaller.Instance().post("/api/groupchat/televisions", fields, Televisions.class, new RequestDataCallback<Televisions>() {
            @Override
            public void dataCallback(Televisions televisions) {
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
        group.setId(Integer.parseInt(groupId));
        getRouter().openGroupChat(group);
    }

    /**
     * Acts on the pinned message: "close" hides it.
     */
    public void handleTopMessageAction(String action, Chat chat) {
        if ("close".equals(action)) {
            chat.setTop(0);
            view.onTopCancelled(chat);
        } else if ("avatar".equals(action)) {
            view.openUserProfile(chat.getSender());
        }
    }

    /**
     * Members coming in show with their mount, unless the user turned mount effects off.
     */
    public boolean isEnterEffectDisabled() {
        return getCurrentUser().isMountSpecialEffectShieldingClose();
    }

    @Override
    public void onMessageReceived(ChatMsgDM message) {
        if (view != null) {
            view.onChatMessage(message);
        }
    }

    @Override
    public void onInterAction(com.app.model.protocol.bean.InterAction interAction) {
    }
}
