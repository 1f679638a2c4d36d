package chatgroup;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.UploadP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.draviria.groupchat.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import api.ChatModel;
import app.api.EmoticonRepository;
import menu.KeyboardMenuItem;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * What the group chat and the family chat do alike: their messages (the list shown, and those
 * pending while the list is scrolled up), the messages that mention the user, the more panel,
 * what the user sends (text with mentions and a reply, emoticons, voice, pictures), pages of
 * history, the pushed messages and lucky bags, and the lucky bags and red packets in the list.
 * Each chat saves a message and shows what was sent or came in its own way.
 */
public abstract class BaseChatPresenter<V extends BaseChatPresenter.MessagesView> extends BasePresenter implements ChatModel.ChatListener {
    protected static final int PAGE = 20;

    /**
     * What both chat screens are told alike.
     */
    public interface MessagesView extends BaseView {
        void onItemChanged(int position);

        void onMemberGroupEvent(MemberGroup memberGroup);

        void onLuckyBagUpdated(LuckyBag luckyBag);
    }

    protected V view;
    protected final List<Chat> messages = new ArrayList<>();
    protected final List<Chat> pendingMessages = new ArrayList<>();
    protected final List<Chat> atOwnMessages = new ArrayList<>();
    protected final List<User> mentioned = new ArrayList<>();
    protected final ReentrantLock lock = new ReentrantLock();
    protected boolean historyEnded;

    protected BaseChatPresenter(V view) {
        this.view = view;
    }

    /**
     * The id of the group (or family) whose chat this is, which the messages sent carry.
     */
    protected abstract int chatId();

    /**
     * Has the server keep the message; it answers with the message, its id and time given.
     */
    protected abstract void save(Chat chat, RequestDataCallback<Chat> callback);

    /**
     * The message the server kept for the user shows.
     */
    protected abstract void onSent(Chat sent);

    /**
     * A message pushed to the chat shows.
     */
    protected abstract void receive(Chat chat);

    protected abstract void onLuckyBagRobbed(LuckyBag robbed);

    /**
     * The packet of the message at the position, as it is now for the user, to open it or show it.
     */
    protected abstract void onRedPacket(RedPacket packet, int position);

    @Override
    public BaseView getIView() {
        return view;
    }

    public ClientConfigP getClientConfig() {
        return getAppController().getClientConfig();
    }

    protected static GroupAbilitie findAbility(List<GroupAbilitie> abilities, String type) {
        if (abilities == null) {
            return null;
        }
        for (GroupAbilitie ability : abilities) {
            if (TextUtils.equals(type, ability.getType())) {
                return ability;
            }
        }
        return null;
    }

    /**
     * A page of older messages came: they go before those shown (in their place when replace).
     */
    protected List<Chat> addHistory(GroupChatMessageListP answer, boolean replace) {
        List<Chat> older = answer.getChats() == null ? new ArrayList<Chat>() : answer.getChats();
        historyEnded = older.size() < PAGE;
        lock.lock();
        if (replace) {
            messages.clear();
        }
        messages.addAll(0, older);
        lock.unlock();
        return older;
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

    /**
     * An event pushed to the chat: a message, a member's change, a lucky bag's new state.
     */
    protected void onEvent(JSONObject data) {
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
    }

    /**
     * The more panel's items: pictures, camera, the two games, gifts, red packets and, where the
     * chat has them, lucky bags.
     */
    protected static List<KeyboardMenuItem> menuItems(boolean luckyBag) {
        List<KeyboardMenuItem> items = new ArrayList<>();
        items.add(new KeyboardMenuItem("image", R.mipmap.icon_extension_image, R.string.image));
        items.add(new KeyboardMenuItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        items.add(new KeyboardMenuItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        items.add(new KeyboardMenuItem("dice", R.mipmap.icon_dice, R.string.dice));
        items.add(new KeyboardMenuItem("gift", R.mipmap.icon_voice_room_category_gift, R.string.send_gift));
        items.add(new KeyboardMenuItem("send_redpacket", R.mipmap.icon_red_packet_sb, R.string.red_packet));
        if (luckyBag) {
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
        ChatModel.getInstance().uploadFile(path, new RequestDataCallback<UploadP>() {
            @Override
            public void dataCallback(UploadP answer) {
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
        ChatModel.getInstance().uploadFile(path, new RequestDataCallback<UploadP>() {
            @Override
            public void dataCallback(UploadP answer) {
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
        chat.setGroup_id(chatId());
        return chat;
    }

    /**
     * The server keeps the message and gives it its id and time; it joins the list here and
     * reaches the others by push.
     */
    private void send(Chat chat) {
        save(chat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat sent) {
                if (view != null && checkResult(sent, true) && sent.isSuccess()) {
                    onSent(sent);
                }
            }
        });
    }

    public void robLuckyBag(int position) {
        Chat chat = getChat(position);
        if (chat != null && chat.getLuckBag() != null) {
            rob(chat.getLuckBag());
        }
    }

    protected void rob(LuckyBag bag) {
        EmoticonRepository.getGiftApi().fetchLuckyBagById(bag.getId(), new RequestDataCallback<LuckyBag>() {
            @Override
            public void dataCallback(LuckyBag robbed) {
                if (view != null && checkResult(robbed, true) && robbed.isSuccess()) {
                    view.showToast(robbed.getContent());
                    onLuckyBagRobbed(robbed);
                }
            }
        });
    }

    public void requestRedPacket(final int position) {
        Chat chat = getChat(position);
        if (chat == null || chat.getRedPacket() == null) {
            return;
        }
        EmoticonRepository.getConfigApi().fetchRedPacketById(String.valueOf(chat.getRedPacket().getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket packet) {
                if (view != null && checkResult(packet, true) && packet.isSuccess()) {
                    onRedPacket(packet, position);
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

    public void openClientUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
    }

    /**
     * Members coming in show with their mount, unless the user turned mount effects off.
     */
    public boolean isEnterEffectDisabled() {
        return getLoginUser().isMountSpecialEffectShieldingClose();
    }

    @Override
    public void onInterAction(InterAction interAction) {
    }
}
