package familychat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.UploadP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.draviria.family.R;
import com.draviria.k.i.w.i.family.detail.FamilyDetailPresenter;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.voiceroom.views.VoiceRoomView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import api.ChatModel;
import app.api.ApiFactory;
import app.api.EmoticonRepository;
import app.api.FamilyApi;
import menu.KeyboardMenuItem;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * The family chat: the family as the server gives it, its messages (the list shown, and those
 * waiting while the user reads above), each change of the family pushed as "family_chat" while
 * its chat is open, what the user sends (text with mentions, emoticons, voice, pictures), the user
 * menu's actions, red packets, lucky bags, the air drop, and the family's voice room as the chat
 * shows it (entering, leaving, the seats).
 */
public class FamilyPresenter extends BasePresenter implements ChatModel.ChatListener {
    private static final int PAGE = 20;
    /** The family whose chat is open, 0 for none. */
    public static int currentFamilyId;
    private static FamilyPresenter current;

    private FamilyChatView view;
    private final FamilyApi api = ApiFactory.getFamilyApi();
    private Family family;
    private final List<Chat> chats = new ArrayList<>();
    private final List<Chat> pendingChats = new ArrayList<>();
    private final List<Chat> atMeChats = new ArrayList<>();
    private final List<User> mentioned = new ArrayList<>();
    private final ReentrantLock lock = new ReentrantLock();
    private boolean historyLoading;
    private boolean historyEnded;
    private boolean autoLoad = true;
    private boolean receiving;
    private ChatListDM chatListDM;
    private FamilyVoiceRoomP lantaRen;
    private VoiceRoomView lantaRenView;
    private int lantaRenStatus;
    private boolean applyingMic;
    private boolean onMic;
    /** Set when the user was in a voice room of the family left, and the new one has one. */
    public boolean reenterLantaRen;

    public FamilyPresenter(FamilyChatView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public FunctionRouter getNavigator() {
        return getRouter();
    }

    public User getSelfUser() {
        return getLoginUser();
    }

    public boolean isSelf(int userId) {
        return getLoginUser().getId() == userId;
    }

    public ClientConfigP getClientConfig() {
        return getAppController().getClientConfig();
    }

    public Family getFamily() {
        return family;
    }

    public String getFamilyId() {
        return String.valueOf(family.getId());
    }

    public List<Banner> getBanners() {
        return family == null ? null : family.getBanners();
    }

    public GroupAbilitie getGroupAbility(String type) {
        if (family == null || family.getAbilities() == null) {
            return null;
        }
        for (GroupAbilitie ability : family.getAbilities()) {
            if (TextUtils.equals(type, ability.getType())) {
                return ability;
            }
        }
        return null;
    }

    /**
     * Opens the family's chat: the server takes the user in and answers with the family as the
     * user sees it; a family that kicked the user out or was dissolved is shown as such. Then the
     * history comes, and the family's row of the chat list is kept.
     */
    public void setFamily(Family given) {
        family = given;
        currentFamilyId = given.getId();
        current = this;
        receiving = true;
        historyEnded = false;
        ChatModel.getInstance().setChatListener(this);
        api.enterFamily(String.valueOf(given.getId()), given.getRedPacketId(), new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family answer) {
                if (view == null || !checkResult(answer, !hasStatus(answer))) {
                    return;
                }
                if (hasStatus(answer) || answer.isSuccess()) {
                    showFamily(answer);
                }
                if (answer.isSuccess()) {
                    saveChatListRow(answer);
                    loadHistory(true);
                }
            }
        });
    }

    private static boolean hasStatus(Family answer) {
        return answer != null && (answer.isKickOut() || answer.isFamilyDissolution());
    }

    private void showFamily(Family answer) {
        answer.setId(family.getId());
        family = answer;
        view.onFamilyUpdated(answer);
        view.onBannersLoaded(answer.getBanners());
    }

    /**
     * The family's row of the chat list: the family chat of a member, the visited family of a
     * tourist.
     */
    private void saveChatListRow(Family answer) {
        int rowId = answer.isInFamily() ? ChatListDM.FAMILY_CHAT_ID : answer.isTourist() ? ChatListDM.FAMILY_TOURIST_ID : 0;
        if (rowId == 0) {
            return;
        }
        chatListDM = ChatListDM.forFamily(rowId, answer.getName(), answer.getAvatar_url(), answer.getId());
        ChatListDM kept = rowId == ChatListDM.FAMILY_CHAT_ID ? ChatListDM.getFamilyChatList() : ChatListDM.getFamilyTourist();
        if (kept != null && kept.getExtInfo().getFamily_id() == answer.getId()) {
            chatListDM.getExtInfo().setAtCount(kept.getExtInfo().getAtCount());
        }
        chatListDM.extInfoToJsonString();
        chatListDM.update();
    }

    public ChatListDM getChatListDM() {
        return chatListDM;
    }

    /**
     * The family again (on coming back to the chat).
     */
    public void refreshData() {
        if (family == null || !receiving) {
            return;
        }
        api.familyDetail(getFamilyId(), new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family answer) {
                if (view != null && receiving && checkResult(answer, false) && answer.isSuccess()) {
                    showFamily(answer);
                }
            }
        });
    }

    public void loadMoreHistory() {
        loadHistory(false);
    }

    /**
     * The messages before the first one shown; the first page goes to the end of the list.
     */
    public void loadHistory(final boolean isFirst) {
        if (family == null || historyLoading) {
            return;
        }
        if (historyEnded && !isFirst) {
            view.requestDataFinish();
            return;
        }
        historyLoading = true;
        api.history(getFamilyId(), isFirst || chats.isEmpty() ? 0 : chats.get(0).getId(), PAGE, new RequestDataCallback<GroupChatMessageListP>() {
            @Override
            public void dataCallback(GroupChatMessageListP answer) {
                historyLoading = false;
                if (view == null || !checkResult(answer, true) || !answer.isSuccess()) {
                    return;
                }
                List<Chat> older = answer.getChats() == null ? new ArrayList<Chat>() : answer.getChats();
                historyEnded = older.size() < PAGE;
                lock.lock();
                if (isFirst) {
                    chats.clear();
                }
                chats.addAll(0, older);
                lock.unlock();
                view.onDataChanged(!isFirst, isFirst);
            }
        });
    }

    public boolean isHistoryLoading() {
        return historyLoading;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public List<Chat> getChats() {
        return chats;
    }

    public List<Chat> getPendingChats() {
        return pendingChats;
    }

    public ReentrantLock getLock() {
        return lock;
    }

    public Chat getChat(int position) {
        return position >= 0 && position < chats.size() ? chats.get(position) : null;
    }

    public void removeChat(int index) {
        recycleChat(chats.remove(index));
    }

    /**
     * A message leaves the chat: it is no mention to jump to any more.
     */
    public void recycleChat(Chat chat) {
        atMeChats.remove(chat);
    }

    /**
     * The lists changed: a mention that left them is forgotten.
     */
    public void refreshChatIndex() {
        List<Chat> all = new ArrayList<>(chats);
        all.addAll(pendingChats);
        atMeChats.retainAll(all);
    }

    public List<Chat> getAtMeChats() {
        return atMeChats;
    }

    /**
     * Where the first message that mentions the user is in the list; -1 when none is.
     */
    public int getAtMePosition() {
        for (Chat chat : atMeChats) {
            int index = chats.indexOf(chat);
            if (index >= 0) {
                return index;
            }
        }
        return -1;
    }

    public void resetAtMe() {
        mentioned.clear();
    }

    public void pause() {
        ChatModel.getInstance().setChatListener(null);
    }

    public void resume() {
        ChatModel.getInstance().setChatListener(this);
    }

    /**
     * Pushes of this family no longer reach the chat (it is closing).
     */
    public void stopReceive() {
        receiving = false;
    }

    public void quitChat() {
        if (family != null) {
            api.quitChat(getFamilyId(), new RequestDataCallback<BaseProtocol>() {
            });
        }
        if (current == this) {
            current = null;
            currentFamilyId = 0;
        }
    }

    public void release() {
        ChatModel.getInstance().setChatListener(null);
        view = null;
    }

    /**
     * A change of a family pushed to this user, for the chat open now (and the family's page).
     */
    public static void onFamilyEvent(JSONObject data) {
        int familyId = data.getIntValue("family_id");
        if (data.containsKey("member_group")) {
            FamilyDetailPresenter.onFamilyEvent(familyId, data.getObject("member_group", MemberGroup.class));
        }
        if (current != null && current.view != null && current.receiving && current.family != null && current.family.getId() == familyId) {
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
            for (int i = 0; i < chats.size(); i++) {
                LuckyBag shown = chats.get(i).getLuckBag();
                if (shown != null && shown.getId() == bag.getId()) {
                    shown.setStatus(bag.getStatus());
                    view.onItemChanged(i);
                }
            }
            view.onLuckyBagUpdated(bag);
        }
        if (data.containsKey("air_drop")) {
            view.onAirDropActivities(data.getObject("air_drop", AirDropActivities.class));
        }
        if (data.containsKey("seat")) {
            SeatUser seat = data.getObject("seat", SeatUser.class);
            if (isSelf(seat.getUser_id())) {
                onMic = seat.getNumber() > 0;
                applyingMic = false;
            }
            view.onSeatUpdated(seat);
        }
    }

    private void receive(Chat chat) {
        if (chat.mentions(getLoginUser().getId())) {
            atMeChats.add(chat);
            view.onTopTextVisible();
        }
        if (chat.getTop() == 1) {
            view.onTopMessageChanged(chat);
        }
        if (chat.isLuckyBag()) {
            view.onLuckyBagReceived(chat.getLuckBag());
        }
        List<Chat> batch = new ArrayList<>();
        batch.add(chat);
        view.addWsMessages(batch);
        view.scrollIfNeeded();
    }

    /**
     * The more panel's items: pictures, camera, the two games, gifts, red packets and, where the
     * family has them, lucky bags.
     */
    public List<KeyboardMenuItem> getInputMenus() {
        List<KeyboardMenuItem> items = new ArrayList<>();
        items.add(new KeyboardMenuItem("image", R.mipmap.icon_extension_image, R.string.image));
        items.add(new KeyboardMenuItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        items.add(new KeyboardMenuItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        items.add(new KeyboardMenuItem("dice", R.mipmap.icon_dice, R.string.dice));
        items.add(new KeyboardMenuItem("gift", R.mipmap.icon_voice_room_category_gift, R.string.send_gift));
        items.add(new KeyboardMenuItem("send_redpacket", R.mipmap.icon_red_packet_sb, R.string.red_packet));
        if (family != null && family.isIs_support_lucky_bag()) {
            items.add(new KeyboardMenuItem("lucky_bag", R.mipmap.icon_lucky_bag, R.string.lucky_bag));
        }
        return items;
    }

    public void sendMessage(String text, int type) {
        sendMessage(text, type, null);
    }

    /**
     * Text, pinned to the top when type is 1, as a reply when extension names a message; the
     * users mentioned whose name is still in it are told.
     */
    public void sendMessage(String text, int type, String extension) {
        JSONObject content = new JSONObject();
        content.put("content", text);
        if (!TextUtils.isEmpty(extension)) {
            content.put("reply_id", extension);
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

    public void sendVoice(String path, final long duration) {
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

    public void sendImages(List<LocalMedia> images) {
        for (LocalMedia image : images) {
            sendCameraImage(image.getPath(), image.getWidth() + "X" + image.getHeight());
        }
    }

    /**
     * A picture, its size given as "WXH".
     */
    public void sendCameraImage(String path, final String size) {
        ChatModel.getInstance().uploadFile(path, new RequestDataCallback<UploadP>() {
            @Override
            public void dataCallback(UploadP answer) {
                if (checkResult(answer, true) && answer.isSuccess()) {
                    JSONObject content = new JSONObject();
                    content.put("big_url", answer.getUrl());
                    content.put("scaling", size);
                    send(chat(Chat.TYPE_IMAGE, content));
                }
            }
        });
    }

    private Chat chat(int type, JSONObject content) {
        Chat chat = new Chat();
        chat.setType(type);
        chat.setContent(content.toJSONString());
        chat.setGroup_id(family.getId());
        return chat;
    }

    /**
     * The server keeps the message and gives it its id and time; it joins the list here and
     * reaches the others by push.
     */
    private void send(Chat chat) {
        api.saveChat(chat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat sent) {
                if (view == null || !checkResult(sent, true) || !sent.isSuccess()) {
                    return;
                }
                view.onChatSent(sent);
                List<Chat> batch = new ArrayList<>();
                batch.add(sent);
                view.addWsMessages(batch);
                view.onChatSendFinished(sent);
            }
        });
    }

    /**
     * A page of the app's web site for this family (the games).
     */
    public void playGame(String path) {
        getRouter().openWebPage(RuntimeData.getInstance().getAppConfig().urls[0] + "/" + path + "?family_id=" + getFamilyId());
    }

    public void openClientUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
    }

    public void openTvNews(String news, String url) {
        openClientUrl(url);
    }

    /**
     * Acts on the pinned message: "avatar" opens its sender's menu.
     */
    public void handleTopMessage(String type, Chat chat, int position) {
        if ("avatar".equals(type) && chat.getSender() != null) {
            showUserMenu(chat.getSender().getId());
        }
    }

    public void signIn() {
        api.signIn(getFamilyId(), new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family answer) {
                if (view != null && checkResult(answer, true) && answer.isSuccess()) {
                    view.showToast("签到成功");
                    view.onFamilyLoaded(answer);
                }
            }
        });
    }

    public void applyJoinFamily() {
        api.applyJoin(getFamilyId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (view != null && checkResult(answer, true) && answer.isSuccess()) {
                    view.showToast(answer.getError_reason());
                    view.onApplyJoinHidden();
                }
            }
        });
    }

    public void mentionUser(User user) {
        if (!mentioned.contains(user)) {
            mentioned.add(user);
        }
        view.mentionUser(user);
    }

    /**
     * The user's menu: the member as the server shows them in the family.
     */
    public void showUserMenu(int userId) {
        api.member(getFamilyId(), userId, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (view != null && checkResult(user, true) && user.isSuccess()) {
                    view.showUserCategory(user);
                }
            }
        });
    }

    public void forbidUser(int userId) {
        manage(userId, "forbid", "已禁言");
    }

    public void cancelForbidUser(int userId) {
        manage(userId, "cancel_forbid", "已解除禁言");
    }

    public void setManager(int userId, int value) {
        manage(userId, value == 1 ? "elder" : "cancel_elder", value == 1 ? "已设为长老" : "已取消长老");
    }

    public void kickOutMember(int userId) {
        manage(userId, "kick", "已踢出家族");
    }

    public void pullBlack(int userId) {
        manage(userId, "black", "已拉黑");
    }

    public void removeBlack(int userId) {
        manage(userId, "cancel_black", "已解除拉黑");
    }

    private void manage(int userId, String action, final String done) {
        api.manage(getFamilyId(), userId, action, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (view != null && checkResult(answer, true) && answer.isSuccess()) {
                    view.showToast(done);
                }
            }
        });
    }

    public int findRedPacketPosition(int redPacketId) {
        for (int i = 0; i < chats.size(); i++) {
            RedPacket packet = chats.get(i).getRedPacket();
            if (packet != null && packet.getId() == redPacketId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The packet as it is now for the user, to open it.
     */
    public void grabRedPacket(final int position) {
        Chat chat = getChat(position);
        if (chat == null || chat.getRedPacket() == null) {
            return;
        }
        EmoticonRepository.getConfigApi().fetchRedPacketById(String.valueOf(chat.getRedPacket().getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket packet) {
                if (view != null && checkResult(packet, true) && packet.isSuccess()) {
                    packet.setScene("family");
                    packet.setScene_id(getFamilyId());
                    view.showRedPacketDialog(packet);
                }
            }
        });
    }

    /**
     * The packet was opened: its message shows the new state.
     */
    public void updateRedPacket(RedPacket opened, int position) {
        Chat chat = getChat(position);
        if (chat != null && chat.getRedPacket() != null) {
            chat.getRedPacket().setStatus(opened.getStatus());
            view.onItemChanged(position);
        }
    }

    public void onRedPacketEvent(RedPacket packet) {
        int position = findRedPacketPosition(packet.getId());
        if (position >= 0) {
            updateRedPacket(packet, position);
        }
    }

    public void robLuckyBag(int position) {
        Chat chat = getChat(position);
        if (chat != null && chat.getLuckBag() != null) {
            openLuckyBag(chat.getLuckBag());
        }
    }

    public void openLuckyBag(LuckyBag bag) {
        EmoticonRepository.getGiftApi().fetchLuckyBagById(bag.getId(), new RequestDataCallback<LuckyBag>() {
            @Override
            public void dataCallback(LuckyBag robbed) {
                if (view != null && checkResult(robbed, true) && robbed.isSuccess()) {
                    view.showToast(robbed.getContent());
                    view.onLuckyBagUpdated(robbed);
                }
            }
        });
    }

    public void refreshAirDropActivities() {
        airDrop("refresh");
    }

    public void sendAirDrop(String token, String num, String bottomText) {
        airDrop("send");
    }

    private void airDrop(String action) {
        if (family == null) {
            return;
        }
        api.airDrop(getFamilyId(), action, new RequestDataCallback<AirDropActivities>() {
            @Override
            public void dataCallback(AirDropActivities answer) {
                if (view != null && checkResult(answer, true) && answer.isSuccess()) {
                    view.onAirDropActivities(answer);
                }
            }
        });
    }

    public void joinAirDropActivity(AirDropActivities activities) {
        api.joinAirDrop(getFamilyId(), new RequestDataCallback<AirDrop>() {
            @Override
            public void dataCallback(AirDrop reward) {
                if (view != null && checkResult(reward, true) && reward.isSuccess()) {
                    view.onAirDropUpdated(reward);
                    refreshAirDropActivities();
                }
            }
        });
    }

    // The family's voice room, in the chat.

    public void bindLantaRenView(VoiceRoomView lantaRenView) {
        this.lantaRenView = lantaRenView;
    }

    public void setVoiceHallView(VoiceRoomView lantaRenView) {
        this.lantaRenView = lantaRenView;
    }

    public void setLantaRenStatus(int status) {
        lantaRenStatus = status;
    }

    public FamilyVoiceRoomP getLantaRen() {
        return lantaRen;
    }

    public FamilyVoiceRoomP getLantaRenP() {
        return lantaRen;
    }

    public int getInsideLantaRenId() {
        return lantaRen == null ? 0 : lantaRen.getId();
    }

    public boolean isApplyingMic() {
        return applyingMic;
    }

    public boolean isOnMic() {
        return onMic;
    }

    public void createLantaRen() {
        voiceRoom("create");
    }

    public void enterFamilyLantaRen() {
        if (lantaRenStatus == 1 || lantaRen != null) {
            return;
        }
        lantaRenStatus = 1;
        voiceRoom("enter");
    }

    private void voiceRoom(final String action) {
        api.voiceRoom(getFamilyId(), action, new RequestDataCallback<FamilyVoiceRoomP>() {
            @Override
            public void dataCallback(FamilyVoiceRoomP room) {
                lantaRenStatus = 0;
                if (view == null || !checkResult(room, true) || !room.isSuccess()) {
                    return;
                }
                lantaRen = room;
                if ("create".equals(action)) {
                    getAppController().setTempData("lantaren_create_local", room.getId());
                }
                view.onLantaRenEntered(room);
            }
        });
    }

    public void closeLantaRen(int roomId) {
        api.voiceRoom(getFamilyId(), "close", new RequestDataCallback<FamilyVoiceRoomP>() {
            @Override
            public void dataCallback(FamilyVoiceRoomP answer) {
                if (view != null && checkResult(answer, true) && answer.isSuccess()) {
                    leftLantaRen();
                }
            }
        });
    }

    public void exitLantaRen(int roomId) {
        api.voiceRoom(getFamilyId(), "exit", new RequestDataCallback<FamilyVoiceRoomP>() {
        });
        leftLantaRen();
    }

    private void leftLantaRen() {
        lantaRen = null;
        onMic = false;
        applyingMic = false;
        if (view != null) {
            view.enterLantaRenWithDialog(null, null);
        }
    }

    /**
     * The float window of the room was closed: the user is no longer in it.
     */
    public void onFloatWindowClosed() {
        if (lantaRen != null) {
            exitLantaRen(lantaRen.getId());
        }
    }

    public void applyMic() {
        applyingMic = true;
        mic(getLoginUser().getId(), "apply");
    }

    public void inviteToMic(int userId) {
        mic(userId, "invite");
    }

    public void kickOffMic(int userId) {
        mic(userId, "kick");
    }

    public void openUserMic(int userId) {
        mic(userId, "open");
    }

    public void closeUserMic(int userId) {
        mic(userId, "close");
    }

    public void leaveMic() {
        mic(getLoginUser().getId(), "leave");
    }

    private void mic(int userId, String action) {
        api.mic(getFamilyId(), userId, action, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                checkResult(answer, true);
            }
        });
    }

    /**
     * A call that comes in while the user is in the room: the chat shows it as a tip.
     */
    public void handleRoomDialog(AgoraDialog agoraDialog) {
        if (view != null) {
            view.onCallStatusChanged(agoraDialog);
        }
    }

    /**
     * Answers the call ("accept" or "reject").
     */
    public void replyCall(String id, final String action) {
        EmoticonRepository.getCallController().changeCall(id, action, "", new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog answer) {
                if (view == null || !checkResult(answer, true) || !answer.isSuccess()) {
                    return;
                }
                if ("accept".equals(action)) {
                    view.onAccepted(answer);
                } else {
                    view.onVideoTipHide();
                }
            }
        });
    }

    public boolean isGuideShown(String step) {
        return SPManager.getInstance().getBoolean("family_guide_" + step, false);
    }

    public void setGuideShown(String step, boolean shown) {
        SPManager.getInstance().putBoolean("family_guide_" + step, shown);
    }

    /**
     * Members coming in show with their mount, unless the user turned mount effects off.
     */
    public boolean isMemberComingHidden() {
        return getLoginUser().isMountSpecialEffectShieldingClose();
    }

    @Override
    public void onMessageReceived(ChatMsgDM message) {
        if (view != null) {
            view.onNewChatMessage(message);
        }
    }

    @Override
    public void onInterAction(InterAction interAction) {
    }
}
