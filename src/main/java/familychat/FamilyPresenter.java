/*
 * Drives the family chat screen on top of BaseChatPresenter. setFamily opens a family and records
 * it in the static current and currentFamilyId; only after the server accepts the entry does it
 * save the chat-list row and load the first history page. Pushed family events reach this
 * presenter through the static onFamilyEvent, which forwards them only while this presenter is
 * current, still has a view, is receiving and has the same family id. Answers to requests reach
 * the view only while view is set, which release clears. Voice room state (lantaRen,
 * lantaRenStatus, onMic, applyingMic) changes with the room and mic requests and with seat events.
 */
package familychat;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.draviria.k.i.w.i.family.detail.FamilyDetailPresenter;
import com.module.voiceroom.views.VoiceRoomView;

import java.util.ArrayList;
import java.util.List;

import api.ChatModel;
import app.api.ApiFactory;
import app.api.EmoticonRepository;
import app.api.FamilyApi;
import chatgroup.BaseChatPresenter;
import menu.KeyboardMenuItem;

/**
 * The family chat: the family as the server gives it, its messages (the list shown, and those
 * waiting while the user reads above), each change of the family pushed as "family_chat" while
 * its chat is open, what the user sends (text with mentions, emoticons, voice, pictures), the user
 * menu's actions, red packets, lucky bags, the air drop, and the family's voice room as the chat
 * shows it (entering, leaving, the seats).
 */
public class FamilyPresenter extends BaseChatPresenter<FamilyChatView> {
    /** The family whose chat is open, 0 for none. */
    public static int currentFamilyId;
    /**
     * The presenter whose chat is open. onFamilyEvent routes pushes to it, and quitChat clears it
     * only when it is this presenter.
     */
    private static FamilyPresenter current;

    private final FamilyApi api = ApiFactory.getFamilyApi();
    private Family family;
    /**
     * True while a history request is out; loadHistory will not start another until it is cleared.
     */
    private boolean historyLoading;
    private boolean autoLoad = true;
    /**
     * Set in setFamily and cleared by stopReceive. refreshData and onFamilyEvent drop their work
     * while it is false.
     */
    private boolean receiving;
    private ChatListDM chatListDM;
    private FamilyVoiceRoomP lantaRen;
    private VoiceRoomView lantaRenView;
    /**
     * 1 while an enter request is out, 0 otherwise; voiceRoom resets it on every answer.
     */
    private int lantaRenStatus;
    /**
     * Set by applyMic. Cleared by a failed apply, by a seat event for this user, or by leaving the
     * room.
     */
    private boolean applyingMic;
    private boolean onMic;
    /** Set when the user was in a voice room of the family left, and the new one has one. */
    public boolean reenterLantaRen;

    public FamilyPresenter(FamilyChatView view) {
        super(view);
    }

    public FunctionRouter getNavigator() {
        return getRouter();
    }

    public User getSelfUser() {
        return getLoginUser();
    }

    public boolean isSelf(int userId) {
        // Needs a logged-in user, and compares ids only.
        return getLoginUser().getId() == userId;
    }

    public Family getFamily() {
        return family;
    }

    public String getFamilyId() {
        // Needs family to be set, as it reads the family's id. Most requests in this presenter use
        // this string.
        return String.valueOf(family.getId());
    }

    public List<Banner> getBanners() {
        // Returns null before a family is set, as getGroupAbility does.
        return family == null ? null : family.getBanners();
    }

    public GroupAbilitie getGroupAbility(String type) {
        return family == null ? null : findAbility(family.getAbilities(), type);
    }

    /**
     * Opens the family's chat: the server takes the user in and answers with the family as the
     * user sees it; a family that kicked the user out or was dissolved is shown as such. Then the
     * history comes, and the family's row of the chat list is kept.
     */
    public void setFamily(Family given) {
        // Order matters here. family, currentFamilyId and current are set before the request so
        // pushes for this family match at once, and historyEnded is reset so the new family's
        // history pages from its start.
        family = given;
        currentFamilyId = given.getId();
        current = this;
        receiving = true;
        historyEnded = false;
        ChatModel.getInstance().setChatListener(this);
        api.enterFamily(String.valueOf(given.getId()), given.getRedPacketId(), new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family answer) {
                // The second argument is false when the answer marks a kick-out or a dissolution.
                // A null view means release ran before the answer arrived.
                if (view == null || !checkResult(answer, !hasStatus(answer))) {
                    return;
                }
                // A kicked-out or dissolved family is shown even when the answer is not a success,
                // but only a success saves the row and loads history.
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
        // The answer takes the id the chat was opened with, so getFamilyId, chatId and the match
        // in onFamilyEvent stay on the same family.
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
        // A member gets FAMILY_CHAT_ID and a tourist FAMILY_TOURIST_ID. Anyone else gets 0, so no
        // row is saved and chatListDM keeps its old value.
        int rowId = answer.isInFamily() ? ChatListDM.FAMILY_CHAT_ID : answer.isTourist() ? ChatListDM.FAMILY_TOURIST_ID : 0;
        if (rowId == 0) {
            return;
        }
        chatListDM = ChatListDM.forFamily(rowId, answer.getName(), answer.getAvatar_url(), answer.getId());
        ChatListDM kept = rowId == ChatListDM.FAMILY_CHAT_ID ? ChatListDM.getFamilyChatList() : ChatListDM.getFamilyTourist();
        // The mention count carries over from the stored row only when that row is for the same
        // family. A stored row for family 12 keeps its count when family 12 opens again, and the
        // count is never carried to another family.
        if (kept != null && kept.getExtInfo().getFamily_id() == answer.getId()) {
            chatListDM.getExtInfo().setAtCount(kept.getExtInfo().getAtCount());
        }
        // Called before update(), so the stored row carries the ext info just set, including the
        // carried mention count.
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
        // Does nothing before setFamily or after stopReceive. The answer is checked against
        // receiving again, because stopReceive may run while the request is out.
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
        // Only one request at a time, and nothing before a family is set.
        if (family == null || historyLoading) {
            return;
        }
        // Once the history has run out, a request for older pages only ends the view's loading,
        // while a first page still goes to the server.
        if (historyEnded && !isFirst) {
            view.requestDataFinish();
            return;
        }
        historyLoading = true;
        // The anchor is 0 for the first page or an empty list, otherwise the id of
        // messages.get(0), the oldest shown. For example, with the list starting at id 812, the
        // request asks for PAGE messages before 812.
        api.history(getFamilyId(), isFirst || messages.isEmpty() ? 0 : messages.get(0).getId(), PAGE, new RequestDataCallback<GroupChatMessageListP>() {
            @Override
            public void dataCallback(GroupChatMessageListP answer) {
                // Cleared before any other check, so a failed answer or a released view does not
                // block later loads.
                historyLoading = false;
                if (view == null || !checkResult(answer, true) || !answer.isSuccess()) {
                    return;
                }
                addHistory(answer, isFirst);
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
        return getMessages();
    }

    public List<Chat> getPendingChats() {
        return getPendingMessages();
    }

    public void removeChat(int index) {
        removeMessage(index);
    }

    public void recycleChat(Chat chat) {
        releaseMessage(chat);
    }

    public void refreshChatIndex() {
        onMessagesChanged();
    }

    public List<Chat> getAtMeChats() {
        return getAtOwnMessages();
    }

    public int getAtMePosition() {
        return getAtOwnIndex();
    }

    public void resetAtMe() {
        // Clears only the list of messages that mention the user; the messages themselves stay.
        atOwnMessages.clear();
    }

    public void pause() {
        // Between pause and resume, messages from ChatModel do not reach onMessageReceived.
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
            // The answer to this request is not acted on.
            api.quitChat(getFamilyId(), new RequestDataCallback<BaseProtocol>() {
            });
        }
        // Only the current presenter clears the statics, so quitting an older chat does not clear
        // a newer one opened after it.
        if (current == this) {
            current = null;
            currentFamilyId = 0;
        }
    }

    public void release() {
        ChatModel.getInstance().setChatListener(null);
        // Every later answer sees a null view and stops, as each callback checks for it.
        view = null;
    }

    /**
     * A change of a family pushed to this user, for the chat open now (and the family's page).
     */
    public static void onFamilyEvent(JSONObject data) {
        // member_group goes to FamilyDetailPresenter for any family id; the whole event reaches
        // the open chat only when its family id matches.
        int familyId = data.getIntValue("family_id");
        if (data.containsKey("member_group")) {
            FamilyDetailPresenter.onFamilyEvent(familyId, data.getObject("member_group", MemberGroup.class));
        }
        if (current != null && current.view != null && current.receiving && current.family != null && current.family.getId() == familyId) {
            current.onEvent(data);
        }
    }

    @Override
    protected void onEvent(JSONObject data) {
        // The base handling runs first, and then the air drop and seat parts are read.
        super.onEvent(data);
        if (data.containsKey("air_drop")) {
            view.onAirDropActivities(data.getObject("air_drop", AirDropActivities.class));
        }
        if (data.containsKey("seat")) {
            SeatUser seat = data.getObject("seat", SeatUser.class);
            if (isSelf(seat.getUser_id())) {
                // A seat number above 0 means this user is on the mic: 3 gives on and 0 gives off.
                // A pending apply ends either way.
                onMic = seat.getNumber() > 0;
                applyingMic = false;
            }
            view.onSeatUpdated(seat);
        }
    }

    @Override
    protected void receive(Chat chat) {
        // A chat that mentions the login user is kept in atOwnMessages, and the view shows its
        // notice text.
        if (chat.mentions(getLoginUser().getId())) {
            atOwnMessages.add(chat);
            view.onTopTextVisible();
        }
        if (chat.getTop() == 1) {
            view.onTopMessageChanged(chat);
        }
        if (chat.isLuckyBag()) {
            view.onLuckyBagReceived(chat.getLuckBag());
        }
        // Wrapped in a one-item list because addWsMessages takes a list.
        List<Chat> batch = new ArrayList<>();
        batch.add(chat);
        view.addWsMessages(batch);
        view.scrollIfNeeded();
    }

    public List<KeyboardMenuItem> getInputMenus() {
        // The lucky bag entry is offered only when the family supports it, and never before a
        // family is set.
        return menuItems(family != null && family.isIs_support_lucky_bag());
    }

    public void sendMessage(String text, int type) {
        sendText(text, type);
    }

    /**
     * Text, pinned to the top when type is 1, as a reply when replyId names a message.
     */
    public void sendMessage(String text, int type, String replyId) {
        sendTextWithExtra(text, type, replyId);
    }

    public void sendCameraImage(String path, String size) {
        sendImage(path, size);
    }

    @Override
    protected int chatId() {
        return family.getId();
    }

    @Override
    protected void save(Chat chat, RequestDataCallback<Chat> callback) {
        api.saveChat(chat, callback);
    }

    @Override
    protected void onSent(Chat sent) {
        // The view is told of the sent chat, then the chat is added to the list, then the send is
        // marked finished, in that order.
        view.onChatSent(sent);
        List<Chat> batch = new ArrayList<>();
        batch.add(sent);
        view.addWsMessages(batch);
        view.onChatSendFinished(sent);
    }

    /**
     * A page of the app's web site for this family (the games).
     */
    public void playGame(String path) {
        // The URL is the app's first configured address plus the path and the family id. Path
        // "games" for family 42 gives urls[0] + "/games?family_id=42".
        getRouter().openWebPage(RuntimeData.getInstance().getAppConfig().urls[0] + "/" + path + "?family_id=" + getFamilyId());
    }

    public void openTvNews(String userId, String extra) {
        openClientUrl(extra);
    }

    /**
     * Acts on the pinned message: "avatar" opens its sender's menu.
     */
    public void handleTopMessage(String type, Chat chat, int position) {
        // Only "avatar" on a message with a sender acts; any other type does nothing.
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
                    // On success the toast shows the answer's error_reason text, and then the join
                    // button is hidden.
                    view.showToast(answer.getError_reason());
                    view.onApplyJoinHidden();
                }
            }
        });
    }

    public void mentionUser(User user) {
        // A user already in mentioned, by equals, is not added twice, but the view is still told.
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
        // A value of 1 makes the user an elder; any other value cancels that role.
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

    /**
     * All member actions share this request. The done text is shown only after a successful
     * answer.
     */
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
        // A linear scan over the loaded messages; returns -1 when the packet is not among them.
        for (int i = 0; i < messages.size(); i++) {
            RedPacket packet = messages.get(i).getRedPacket();
            if (packet != null && packet.getId() == redPacketId) {
                return i;
            }
        }
        return -1;
    }

    public void grabRedPacket(int position) {
        requestRedPacket(position);
    }

    @Override
    protected void onRedPacket(RedPacket packet, int position) {
        // The scene and scene id are set on the packet before the dialog shows it.
        packet.setScene("family");
        packet.setScene_id(getFamilyId());
        view.showRedPacketDialog(packet);
    }

    public void updateRedPacket(RedPacket opened, int position) {
        openRedPacket(opened, position);
    }

    public void onRedPacketEvent(RedPacket packet) {
        int position = findRedPacketPosition(packet.getId());
        // A packet whose message is not loaded is ignored.
        if (position >= 0) {
            updateRedPacket(packet, position);
        }
    }

    public void openLuckyBag(LuckyBag bag) {
        rob(bag);
    }

    @Override
    protected void onLuckyBagRobbed(LuckyBag robbed) {
        view.onLuckyBagUpdated(robbed);
    }

    public void refreshAirDropActivities() {
        airDrop("refresh");
    }

    public void sendAirDrop(String token, String num, String bottomText) {
        airDrop("send");
    }

    private void airDrop(String action) {
        // Nothing is sent before a family is set; both refresh and send go through here.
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
                    // The reward is shown first, and then the activities are loaded again.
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

    /**
     * Sets the same field as bindLantaRenView.
     */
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
        // Skips while an enter request is out or when already in a room, so repeated taps send one
        // request.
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
                // Reset before any check, so a failed answer or a released view does not keep
                // later entries blocked.
                lantaRenStatus = 0;
                if (view == null || !checkResult(room, true) || !room.isSuccess()) {
                    return;
                }
                lantaRen = room;
                if ("create".equals(action)) {
                    // Only a created room stores its id under the temp key
                    // "lantaren_create_local".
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
                    // The local state is cleared only after the server confirms the close.
                    leftLantaRen();
                }
            }
        });
    }

    public void exitLantaRen(int roomId) {
        api.voiceRoom(getFamilyId(), "exit", new RequestDataCallback<FamilyVoiceRoomP>() {
        });
        // The local state is cleared at once, without waiting for the server's answer.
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
        // Does nothing when the user is not in a room.
        if (lantaRen != null) {
            exitLantaRen(lantaRen.getId());
        }
    }

    public void applyMic() {
        // Set before the request, so isApplyingMic reports the apply while it is pending.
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

    private void mic(int userId, final String action) {
        api.mic(getFamilyId(), userId, action, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                // Only a failed apply is undone here; a successful one stays pending until a seat
                // event for this user. The results of other actions are not read.
                if ((!checkResult(answer, true) || !answer.isSuccess()) && "apply".equals(action)) {
                    applyingMic = false;
                }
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
                // "accept" passes the answer to onAccepted; any other action hides the tip.
                if ("accept".equals(action)) {
                    view.onAccepted(answer);
                } else {
                    view.onVideoTipHide();
                }
            }
        });
    }

    public boolean isGuideShown(String step) {
        // Each step has its own key, so step "chat" reads "family_guide_chat", which is false
        // until it is set.
        return SPManager.getInstance().getBoolean("family_guide_" + step, false);
    }

    public void setGuideShown(String step, boolean shown) {
        SPManager.getInstance().putBoolean("family_guide_" + step, shown);
    }

    /**
     * Members coming in show with their mount, unless the user turned mount effects off.
     */
    public boolean isMemberComingHidden() {
        // Returns the inherited isEnterEffectDisabled setting unchanged.
        return isEnterEffectDisabled();
    }

    @Override
    public void onMessageReceived(ChatMsgDM message) {
        // Dropped after release, when view is null.
        if (view != null) {
            view.onNewChatMessage(message);
        }
    }
}
