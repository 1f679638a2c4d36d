/*
 * Holds the app's navigation and its responses to server events: concrete helpers for launching
 * screens and resolving addresses, and abstract hooks for screens, dialogs and events that a
 * subclass supplies. The open helpers start screens through one private startActivity, which uses
 * the front activity when there is one and the RuntimeData context otherwise. Objects meant for a
 * screen travel through DataCache under a generated key. Addresses pass through webUrl before
 * handleUrl chooses between the web screen, a user's profile and nothing. Tip dialogs reach the
 * registered plugin check callback through dialogCallback, and presenter checks server answers
 * where no view exists.
 */
package com.app.controller.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.plugin.PluginCheckCallback;
import app.protocol.ProtocolCallback;
import app.request.UserRequest;

import com.app.activity.CoreActivity;
import com.app.controller.UserController;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.ShareB;
import com.faceunity.BeautyImp;

import java.util.Map;

import controller.DataCache;
import executor.ExecutorHolder;
import mvp.BasePresenter;
import preview.DialogHost;
import ui.BaseView;
import web.WebCallback;

/**
 * The app's navigation and its answers to server events. The app sets one as
 * AppConfig.appFunctionRouter; callers reach it through getInstance().
 */
public abstract class FunctionRouter {
    /**
     * A presenter without a view, for checking answers outside a screen.
     */
    public BasePresenter presenter = new BasePresenter() {
        @Override
        public BaseView getIView() {
            return null;
        }
    };
    /**
     * The shared UserController, read once when the router is built.
     */
    public UserController userManager = UserController.getInstance();
    /**
     * Null until registerBeauty stores one.
     */
    public BeautyImp beauty;
    /**
     * Null until setPluginCheckCallback runs; dialogCallback reads it on each call, so a callback
     * set later still reaches dialogs made earlier.
     */
    private PluginCheckCallback pluginCheckCallback;
    /**
     * Given to the tip dialogs: a button's address goes to the plugin check callback first, and the
     * dialog's closing completes it.
     */
    public plugin.PluginCheckCallback dialogCallback = new plugin.PluginCheckCallback() {
        @Override
        public boolean onConfirm(Object tag) {
            // With no callback set the answer is false.
            return pluginCheckCallback != null && pluginCheckCallback.onMessage(tag);
        }

        @Override
        public void onCancel(Object tag) {
            // With no callback set, closing does nothing.
            if (pluginCheckCallback != null) {
                pluginCheckCallback.onComplete(tag);
            }
        }
    };

    public static FunctionRouter getInstance() {
        // Needs RuntimeData to hold the AppConfig already; a null appFunctionRouter gives null,
        // and an object of another type makes the cast throw ClassCastException.
        return (FunctionRouter) RuntimeData.getInstance().getAppConfig().appFunctionRouter;
    }

    public void registerBeauty(BeautyImp beauty) {
        // Replaces any earlier one; null clears it.
        this.beauty = beauty;
    }

    public void setPluginCheckCallback(PluginCheckCallback callback) {
        // Replaces any earlier callback; with null, dialogCallback answers false on confirm and
        // does nothing on cancel.
        pluginCheckCallback = callback;
    }

    /**
     * The router's screens under the names the group chat calls them: a user's page, a chat with
     * them, the group's own page (its members) and the topics.
     */
    public void showUserDetail(int userId) {
        // Forwards to openUserDetailById, the same target as openUserPage.
        openUserDetailById(userId);
    }

    public void openUserPage(int userId, String extra) {
        // extra is not used; the page is found by id alone.
        openUserDetailById(userId);
    }

    public void openUserChat(int userId) {
        openChatWithUser(userId);
    }

    public void openGroupSettings(GroupChat groupChat) {
        openGroupMembers(groupChat);
    }

    public void openTopicPage() {
        openTopicSquareList();
    }

    public DataCache getDataStore() {
        // The same store that openActivityWithDataForResult fills.
        return DataCache.getInstance();
    }

    public void showToast(final String text) {
        // Posted to the main thread, where a Toast must be shown, so network callbacks may call
        // this from any thread; the RuntimeData context lets it show with no screen in front.
        ExecutorHolder.getInstance().getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RuntimeData.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onLoggedOut() {
        // Only restarts to login; clearing the stored user is left to logout.
        restartToLogin();
    }

    /**
     * Cancels the account at once; the server's answer is shown.
     */
    public void confirmAccountCancellation(String userId) {
        // The request runs through UserController, and the toast comes from its callback.
        userManager.confirmCancellation(userId, new RequestDataCallback<com.app.model.protocol.BaseProtocol>() {
            @Override
            public void dataCallback(com.app.model.protocol.BaseProtocol data) {
                // A toast appears only when the answer passes checkResult and carries a non-empty
                // error_reason; otherwise nothing is shown.
                if (presenter.checkResult(data, false) && !TextUtils.isEmpty(data.getError_reason())) {
                    showToast(data.getError_reason());
                }
            }
        });
    }

    public void openUrl(String url) {
        // handleUrl's boolean is dropped, so an address it does not open does nothing here; the
        // title is empty and there is no web callback.
        handleUrl(url, "", null);
    }

    /**
     * Opens an address; a web page shows its top bar when nav is true.
     */
    public void openUrl(String url, boolean nav) {
        url = webUrl(url);
        // Only http and https addresses use the nav flag. Any other, null included, goes to
        // handleUrl, where nav is not used and webUrl leaves an already resolved address as it is.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            openWebActivity(url, nav);
        } else {
            // This ends the chain, since openUrl(url) calls handleUrl and not this overload.
            openUrl(url);
        }
    }

    /**
     * "url://m/..." names a page of the app's web site, the server in AppConfig.urls.
     */
    public static String webUrl(String url) {
        if (url != null && url.startsWith("url://")) {
            return RuntimeData.getInstance().getAppConfig().urls[0] + url.substring("url:/".length());
        }
        // Null and all other addresses come back unchanged.
        return url;
    }

    public void openWebPage(String url) {
        // Always with the top bar, and without passing through webUrl.
        openWebActivity(url, true);
    }

    /**
     * A user's album in the picture viewer, from the picture at the event's position.
     */
    public void openAlbum(com.app.album.AlbumEvent event) {
        // The event goes through DataCache, so the viewer reads it by key.
        openActivityWithData(k.i.w.i.m.assemble.activity.KiwiPicturePreviewActivity.class, event);
    }

    public void openActivity(Class<? extends Activity> cls) {
        // -1 marks a plain start, not one for a result.
        startActivity(new Intent(context(), cls), -1);
    }

    /**
     * Opens a screen with a String parameter, and nav as whether it shows its top bar.
     */
    public void openActivity(Class<? extends Activity> cls, String param, boolean nav) {
        Intent intent = new Intent(context(), cls);
        intent.putExtra(CoreActivity.EXTRA_PARAM, param);
        // The flag travels under the key "nav", beside the parameter.
        intent.putExtra("nav", nav);
        startActivity(intent, -1);
    }

    public void openActivityForResult(Class<? extends Activity> cls, int requestCode) {
        // A negative requestCode makes this a plain start with no result.
        startActivity(new Intent(context(), cls), requestCode);
    }

    public void openActivityWithParam(Class<? extends Activity> cls, String param) {
        // -1, so no result is asked for.
        openActivityWithParamForResult(cls, param, -1);
    }

    public void openActivityWithParamForResult(Class<? extends Activity> cls, String param, int requestCode) {
        Intent intent = new Intent(context(), cls);
        // The same extra key as the String form of openActivity, without the nav flag.
        intent.putExtra(CoreActivity.EXTRA_PARAM, param);
        startActivity(intent, requestCode);
    }

    public void openActivityWithOption(Class<? extends Activity> cls, boolean option) {
        // The flag becomes the parameter "true" or "false".
        openActivityWithParam(cls, String.valueOf(option));
    }

    public void openActivityWithData(Class<? extends Activity> cls, Object data) {
        openActivityWithDataForResult(cls, data, -1);
    }

    /**
     * The object waits in DataCache under a key of its own, which the intent carries.
     */
    public void openActivityWithDataForResult(Class<? extends Activity> cls, Object data, int requestCode) {
        Intent intent = new Intent(context(), cls);
        // The key is the class name plus the current nanoTime, as in
        // "com.app.FooActivity@123456789", so repeated launches of one screen normally get
        // different keys.
        String key = cls.getName() + "@" + System.nanoTime();
        // Stored before the start, so the entry exists when the screen looks it up.
        DataCache.getInstance().put(key, data);
        // Only the key travels in the intent; the object itself stays in the cache.
        intent.putExtra(CoreActivity.EXTRA_DATA_KEY, key);
        startActivity(intent, requestCode);
    }

    public void openActivityWithFlags(Class<? extends Activity> cls, int flags) {
        Intent intent = new Intent(context(), cls);
        // addFlags adds to the intent's flags rather than replacing them.
        intent.addFlags(flags);
        startActivity(intent, -1);
    }

    private Context context() {
        // The context RuntimeData holds; intents are built with it, and startActivity launches
        // from it only when no usable activity is in front.
        return RuntimeData.getInstance().getContext();
    }

    /**
     * From the screen in front, for a result when requestCode is 0 or more; with no screen, as a
     * new task.
     */
    private void startActivity(Intent intent, int requestCode) {
        // The activity RuntimeData reports as current decides how the intent starts.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // A finishing activity counts as none. Starting from a context that is not an activity
        // requires FLAG_ACTIVITY_NEW_TASK, and this branch ignores requestCode, so no result comes
        // back.
        if (activity == null || activity.isFinishing()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(intent);
        } else if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

/**
 * The subclass supplies each abstract member from here on; the few with bodies are defaults it may
 * override.
 */
public abstract boolean canSendRedPacket(RedPacket redPacket);

    public abstract void clearGiftView();

    public abstract void closeAccountPage();

    /**
     * An empty default, unlike showSignInDialog, which every subclass must supply.
     */
    public void dismissSignInDialog() {
    }

    public abstract void dismissThrowBallDialog();

    public abstract void dispatchUserRequest(User user, String type, String tips);

    public abstract void enterFamilyLantaRen(Family family);

    public abstract void enterLantaRen(int pid);

    public abstract void enterLantaRenWithRedPacket(int familyId, String redPacketId);

    public abstract Dynamic getDynamic(String key);

    public abstract Map<String, Dynamic> getDynamicMap();

    public abstract String getForegroundUrl();

    public abstract View getRootTopView();

    public abstract UserListP getUserList(String key);

    public abstract void handleTipPopup(TipPopup tipPopup);

    /**
     * Opens a web address in WebActivity; other addresses are left to the subclass.
     */
    public boolean handleUrl(String url, String title, WebCallback callback) {
        url = webUrl(url);
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            // title and callback are not used by this base method, and web pages here always show
            // their top bar.
            openWebActivity(url, true);
            return true;
        }
        if (url != null && url.startsWith("app://users/profile")) {
            String userId = android.net.Uri.parse(url).getQueryParameter("user_id");
            if (userId != null && userId.matches("\\d+")) {
                openUserDetailById(Integer.parseInt(userId));
                return true;
            }
        }
        // False tells the caller the address was not opened here, as happens for null or any other
        // scheme.
        return false;
    }

    public abstract void handleUserRequest(UserRequest request);

    public abstract boolean hasUserList(String key);

    public abstract boolean isCallBusy();

    public abstract boolean isGiftIntercepted(Gift gift);

    public abstract boolean isInMainActivity();

    public abstract boolean isSessionReady();

    public abstract boolean isWebActivity();

    public abstract void loadProtocolUrls(RequestDataCallback<ProtocolUrlListP> callBack);

    public abstract void loadThemes(RequestDataCallback<ClientThemesP> callBack);

    /**
     * Signs the user out on this device; the number is left for the phone sign-in screen.
     */
    public void logout(String loginTime, String title) {
        // Read before clearing, so the number survives the sign-out.
        User user = RuntimeData.getInstance().getUser();
        RuntimeData.getInstance().setUser(null);
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            // Kept under "phone" in DataCache's session values; loginTime and title are not used,
            // and no request or screen change happens here.
            DataCache.getInstance().putSessionValue("phone", user.getMobile());
        }
    }

    public abstract void onAppReady();

    public abstract void onGiftShow(Gift g);

    public abstract void onHomeRefresh();

    public abstract void onMedalEvent(MedalWS medalWS);

    public abstract void onNoticeEvent(String title, String content);

    public abstract void onProtocolEvent(String type, ProtocolCallback evt);

    public abstract void onShareEvent(ShareB shareB);

    public abstract void onUserInfoChanged();

    public abstract void openAboutMe();

    public abstract void openAccountSetting();

    public abstract void openAnchorEvaluate(String roomId);

    public abstract void openAudioTag();

    public abstract void openBeautySetting();

    public abstract void openBindMobile();

    public abstract void openBlackList();

    public abstract void openChat(UserForm form);

    public abstract void openChatMenu(User user);

    /**
     * Also reached through openUserChat.
     */
    public abstract void openChatWithUser(int userId);

    public abstract void openCommonWords();

    public abstract void openCoverVideo();

    public abstract void openCreateDynamic();

    public abstract void openCreateDynamicWithForm(UserForm form);

    public abstract void openCreateFamily();

    public abstract void openCreateLantaRen(String roomId);

    public abstract void openDynamicDetail(UserForm form);

    public abstract void openDynamicDetailById(String dynamicId);

    public abstract void openDynamicNotify();

    public abstract void openEditInfo(User user);

    public abstract void openEditInfoForResult();

    public abstract void openFamilyApply(String familyId);

    public abstract void openFamilyBlack(String familyId);

    public abstract void openFamilyChat(Family family);

    public abstract void openFamilyChatById(int familyId, String redPacketId);

    public abstract void openFamilyDetail(String familyId);

    public abstract void openFamilyJoinCondition(Family family);

    public abstract void openFamilyListPage(String type);

    public abstract void openFamilyMembers(Family family);

    public abstract void openFamilyUpdate(Family family, int requestCode);

    public abstract void openFeeSetting();

    public abstract void openFeedBack();

    public abstract void openFinishLive(String userId, boolean isAudience);

    public abstract void openFullScreenPlay(VideoForm form);

    public abstract void openGeneralSetting();

    public abstract void openGiftWall(User user);

    public abstract void openGoddessSetting();

    public abstract void openGroupChat(GroupChat groupChat);

    public abstract void openGroupChatList();

    /**
     * Also reached through openGroupSettings.
     */
    public abstract void openGroupMembers(GroupChat groupChat);

    public abstract void openGuard();

    public abstract void openLantaRenFinish(String roomId);

    public abstract void openLantaRenManage(User user);

    public abstract void openLantaRenRank(VoiceRoomBaseP lantaRenBaseP);

    public abstract void openLantaRenSetBackground(FamilyVoiceRoomP familyLantaRenP);

    public abstract void openLiveRoomSearch();

    public abstract void openLivingCamera();

    public abstract void openLivingCertif();

    public abstract void openLivingCertifResult(RealPersonAuth realPersonAuth);

    public abstract void openMain(String channel);

    public abstract void openManagementFamily(Family family);

    public abstract void openMedalTab(UserForm form);

    public abstract void openMineDynamic();

    public abstract void openMonologue(String userId);

    public abstract void openMyAlbum();

    public abstract void openMyAuth();

    public abstract void openMySetting();

    public abstract void openNetworkReport();

    public abstract void openNickName(UserOptionP userOptionP, String nickName);

    public abstract void openNobleSetting();

    public abstract void openNotificationSetting();

    public abstract void openOccupation();

    public abstract void openP2pVideo();

    public abstract void openPerfectInformation();

    public abstract void openPermissionManager();

    public abstract void openPermissionSetting();

    public abstract void openPhoneLogin();

    public abstract void openPicturePreview(DialogHost dialogHost);

    public abstract void openPrivacySetting();

    public abstract void openQuickReply(String userId);

    public abstract void openRealNameAuth(String authType);

    public abstract void openRedpacketRain(InterAction interAction);

    public abstract void openRelationship(String roomId);

    public abstract void openReport(UserForm form);

    public abstract void openSayHello();

    public abstract void openSeeLive(LiveRoomP roomP);

    public abstract void openShareSelect(ShareParam param);

    public abstract void openSpeedDating(String speedType);

    public abstract void openStartLive(Room room);

    public abstract void openTag();

    public abstract void openTeenagers();

    public abstract void openTeenagersPassword(Form form);

    public abstract void openTeenagersStatus();

    public abstract void openTopicSquareDetails(TopicSquare square);

    /**
     * Also reached through openTopicPage.
     */
    public abstract void openTopicSquareList();

    public abstract void openUserDetail(UserForm form);

    public abstract void openUserDetailById(int id);

    public abstract void openUserGuard(int id);

    public abstract void openUserTransition();

    public abstract void openVideoGoddess();

    public abstract void openWatcherTab();

    /**
     * openUrl and handleUrl pass an address that webUrl has resolved, while openWebPage passes its
     * argument as given.
     */
    public abstract void openWebActivity(String params, boolean nav);

    public abstract void postUserDialogEvent(String key, String value, int from);

    public abstract void putDynamic(String key, Dynamic dynamic);

    public abstract void putUserList(String key, UserListP userListP);

    public abstract void removeUserList(String key);

    public abstract void reportUser(int userId);

    /**
     * The only call made by onLoggedOut.
     */
    public abstract void restartToLogin();

    public abstract void restoreCallDialog();

    public abstract void setForegroundUrl(String url);

    public abstract void showAgoraDialogOnce(AgoraDialog agoraDialog);

    public abstract boolean showChatListDialog();

    public abstract void showChatTip(Notify notify);

    public abstract void showConfirmDialog(InterAction action);

    public abstract void showDisturbDialog(InterAction interAction);

    /**
     * An empty default; a subclass may override it.
     */
    public void showFortuneUpgradeDialog(InterAction interAction) {
    }

    public abstract void showFreeChatCard(InterAction action);

    public abstract void showGrabBallDialog(InterAction action);

    public abstract void showInvitationJoinFamilyDialog(Family family);

    public abstract void showInviteSeeLiveDialog(InterAction interAction);

    public abstract void showLikeDynamicRemind();

    public abstract void showLogOutConfirmDialog(User user);

    /**
     * An empty default, like showFortuneUpgradeDialog.
     */
    public void showMedalUpgradeDialog(MedalWS medalWS) {
    }

    /**
     * TopInfoView's recharge notice calls this when tapped.
     */
    public abstract void showRecharge(Recharge recharge);

    public abstract void showRedPacketAsync(RedPacket msg);

    public abstract void showRingGift(Ring ring, boolean isReceive);

    public abstract void showShareDialog(String shareType);

    public abstract void showShareMenu(ShareParam param);

    public abstract void showSignInDialog(InterAction interAction);

    public abstract void showSpeciallySceneGift(Gift g);

    public abstract void showTeenagersStatusDialog(String roomId);

    public abstract void showThrowBallDialog(ThrowBallDialogInfo throwballDialogInfo);

    public abstract void showTipPopup(TipPopup tipPopup);

    public abstract void showTodayFateDialog(InterAction interAction);

    public abstract void showUserRequest(User user, String type);

    public abstract void showWishManageDialog();
}
