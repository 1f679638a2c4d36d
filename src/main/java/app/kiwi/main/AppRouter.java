/*
 * Routes navigation and popup requests from the rest of the app to concrete screens and dialogs.
 * Most open methods map one request to an activity class through the inherited openActivity
 * helpers, with an optional data object, string parameter or request code. The show methods build
 * dialogs on whatever activity RuntimeData reports as current, and most skip the request when
 * Util.isActivityUseable rejects that activity. The dialog fields are shared state: they let a
 * second request be ignored while one is still showing, and dismissSignInDialog releases the ones
 * that are no longer visible. Entering a family chat, voice room or live room first checks call
 * and live-room status, may release a running live, and then opens the screen after a short
 * Handler delay.
 */
package app.kiwi.main;

import ui.BaseView;

import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionManager;

import executor.ExecutorHolder;

import lantaren.LantaRenFloatWindow;

import app.api.ApiFactory;

import controller.DataCache;

import app.room.overlay.LiveRoomEventHandler;

import app.voicecall.CallDialogManager;

import family.FamilyState;

import manager.AppManager;

import mvp.BasePresenter;

import preview.DialogHost;

import state.UserStatus;

import web.WebCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.ThrowBallDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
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
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDialogEvent;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;
import com.module.chatlist.ChatListDialog;
import com.module.voiceroom.dialog.manage.VoiceRoomManageActivityDialog;
import com.module.voiceroom.dialog.rank.VoiceRoomRankActivityDialog;
import com.module.voiceroom.dialog.setting.setbackground.VoiceRoomSetBackGroundActivityDialog;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.FastDialogLimitDialog;
import com.bravatro.kiwi.dialog.FirstRechargeDialog;
import com.bravatro.kiwi.dialog.InvitationJoinFamilyDialog;
import com.bravatro.kiwi.dialog.InviteSeeLiveDialog;
import com.bravatro.kiwi.dialog.JoinFamilyLimitDialog;
import com.bravatro.kiwi.dialog.LikeDynamicRemindDialog;
import com.bravatro.kiwi.dialog.LogOutConfirmDialog;
import com.bravatro.kiwi.dialog.LoveFlowerDialog;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.bravatro.kiwi.view.TopTipView;

import java.util.List;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.activity.GeneralSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiAboutMeActivity;
import k.i.w.i.m.assemble.activity.KiwiAccountSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiAliRealNameAuthActivity;
import k.i.w.i.m.assemble.activity.KiwiAnchorEvaluateActivity;
import k.i.w.i.m.assemble.activity.KiwiAudioTagActivity;
import k.i.w.i.m.assemble.activity.KiwiBindMobileActivity;
import k.i.w.i.m.assemble.activity.KiwiBlackListActivity;
import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import k.i.w.i.m.assemble.activity.KiwiChatMenuActivity;
import k.i.w.i.m.assemble.activity.KiwiCommondWordsActivity;
import k.i.w.i.m.assemble.activity.KiwiCoverVideoActivity;
import k.i.w.i.m.assemble.activity.KiwiCreateDynamicActivity;
import k.i.w.i.m.assemble.activity.KiwiCreateFamilyActivity;
import k.i.w.i.m.assemble.activity.KiwiCreateLantaRenActivity;
import k.i.w.i.m.assemble.activity.KiwiDynamicDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiDynamicNotifyActivity;
import k.i.w.i.m.assemble.activity.KiwiEditInfoActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyApplyActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyBlackActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyChatActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyJoinConditionActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyListPageActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyMembersActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyUpdateActivity;
import k.i.w.i.m.assemble.activity.KiwiFeeSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiFeedBackActivity;
import k.i.w.i.m.assemble.activity.KiwiFinishLiveActivity;
import k.i.w.i.m.assemble.activity.KiwiFinishSeeLiveActivity;
import k.i.w.i.m.assemble.activity.KiwiFullScreenPlayActivity;
import k.i.w.i.m.assemble.activity.KiwiGiftWallActivity;
import k.i.w.i.m.assemble.activity.KiwiGoddessSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupChatActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupChatListActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupMembersActivity;
import k.i.w.i.m.assemble.activity.KiwiGuardActivity;
import k.i.w.i.m.assemble.activity.KiwiLiveRoomSearchActivity;
import k.i.w.i.m.assemble.activity.KiwiLivingCameraActivity;
import k.i.w.i.m.assemble.activity.KiwiLivingCertifActivity;
import k.i.w.i.m.assemble.activity.KiwiLivingCertifResultActivity;
import k.i.w.i.m.assemble.activity.KiwiLoginActivity;
import k.i.w.i.m.assemble.activity.KiwiManagementFamilyActivity;
import k.i.w.i.m.assemble.activity.KiwiMedalTabActivity;
import k.i.w.i.m.assemble.activity.KiwiMineDynamicActivity;
import k.i.w.i.m.assemble.activity.KiwiMonologueActivity;
import k.i.w.i.m.assemble.activity.KiwiMyAlbumActivity;
import k.i.w.i.m.assemble.activity.KiwiMyAuthActivity;
import k.i.w.i.m.assemble.activity.KiwiMySettingActivity;
import k.i.w.i.m.assemble.activity.KiwiNetworkReportActivity;
import k.i.w.i.m.assemble.activity.KiwiNickNameActivity;
import k.i.w.i.m.assemble.activity.KiwiNobleSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiNotificationSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiOccupationActivity;
import com.bravatro.assemble.activity.P2pVideoActivity;
import k.i.w.i.m.assemble.activity.KiwiPerfectInformationActivity;
import com.bravatro.assemble.activity.PermissionSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiPhoneLoginActivity;
import k.i.w.i.m.assemble.activity.KiwiPicturePreviewActivity;
import k.i.w.i.m.assemble.activity.KiwiPrivacySettingActivity;
import com.bravatro.assemble.activity.QuickReplyActivity;
import com.bravatro.assemble.activity.RealNameAuthenticationActivity;
import k.i.w.i.m.assemble.activity.KiwiRedpacketRainActivity;
import com.bravatro.assemble.activity.RelationshipActivity;
import com.bravatro.assemble.activity.ReportActivity;
import com.bravatro.assemble.activity.SayHelloActivity;
import k.i.w.i.m.assemble.activity.KiwiSeeLiveActivity;
import k.i.w.i.m.assemble.activity.KiwiSpeedDatingActivity;
import k.i.w.i.m.assemble.activity.KiwiStartLiveActivity;
import com.live.kiwi.dialog.LivePrepareDialog;
import k.i.w.i.m.assemble.activity.KiwiSystemChatActivity;
import k.i.w.i.m.assemble.activity.KiwiTagActivity;
import k.i.w.i.m.assemble.activity.KiwiTeenagersActivity;
import k.i.w.i.m.assemble.activity.KiwiTeenagersPasswordActivity;
import com.bravatro.assemble.activity.TeenagersStatusActivity;
import k.i.w.i.m.assemble.activity.KiwiTopicSquareDetailsActivity;
import k.i.w.i.m.assemble.activity.KiwiTopicSquareListActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.bravatro.assemble.activity.UserGuardActivity;
import k.i.w.i.m.assemble.activity.KiwiUserTransitionActivity;
import com.bravatro.assemble.activity.VideoGoddessActivity;
import k.i.w.i.m.assemble.activity.KiwiLantaRenActivity;
import k.i.w.i.m.assemble.activity.KiwiLantaRenFinishActivity;
import com.bravatro.assemble.activity.WatcherTabActivity;
import k.i.w.i.m.permissionmannager.PermissionManagerActivityKiwi;
import k.i.w.i.m.share.ShareLinksDialogKiwi;
import k.i.w.i.m.share.ShareMenuDialogKiwi;
import k.i.w.i.m.share.SharePosterDialogKiwi;
import k.i.w.i.m.teenages.status.TeenagersStatusDialogKiwi;
import k.i.w.i.m.upgrade_remind.MedalNobleLightUpRemindDialog;
import k.i.w.i.share.select.ShareSelectActivity;

import org.greenrobot.eventbus.EventBus;

import callback.ConfirmCallback;

import z.albert.wish_list_f.manage.WishManageDialog;

/**
 * Each fixed request code passed below (16 to 21, 25 to 29 and 31) is a different value, so a
 * result handler can tell which screen returned. openFamilyUpdate is the one exception: it takes
 * its request code from the caller.
 */
public class AppRouter extends LiveRoomEventHandler {

    /**
     * Assigned by showChatTip each time a tip is shown. While it reports isTipShowing, any further
     * tip is dropped. dismissSignInDialog removes its views and clears it whether or not it is
     * showing.
     */
    public TopTipView chatTopTipView;

    /**
     * Kept so that showChatListDialog returns true instead of stacking a second list while this
     * one is visible. An instance that is no longer showing is discarded and a new one is built.
     */
    public com.module.chatlist.ChatListDialog chatListDialog;

    /**
     * showWebRecharge will not open a second web recharge dialog while this one is showing.
     * dismissSignInDialog clears it only once it is hidden.
     */
    public WebRechargeDialog webRechargeDialog;

    /**
     * Set only by the fallback branch of showTipPopup. The named styles build dialogs that are not
     * kept here.
     */
    public TipPopupDialog tipPopupDialog;
    /**
     * Replaced on every successful showThrowBallDialog call. dismissThrowBallDialog dismisses and
     * clears it only while it is showing.
     */
    public ThrowBallDialog throwBallDialog = null;
    /**
     * Rebuilt on each showLogOutConfirmDialog call. cancelAccount dismisses it after the server
     * returns a non-null reply.
     */
    public LogOutConfirmDialog logOutDialog;

    @Override
    public void openMineDynamic() {
        openActivity(KiwiMineDynamicActivity.class);
    }

    @Override
    public void openNotificationSetting() {
        openActivity(KiwiNotificationSettingActivity.class);
    }

    /***我的相册***/
    @Override
    public void openMyAlbum() {
        // Opened for a result under request code 27. The edit-info screen uses 26 below, so the
        // result handlers can tell the two apart.
        openActivityForResult(KiwiMyAlbumActivity.class, 27);
    }

    @Override
    public void openEditInfoForResult() {
        openActivityForResult(KiwiEditInfoActivity.class, 26);
    }

    @Override
    public void openFullScreenPlay(VideoForm form) {
        // While a call is busy the request is dropped without opening anything. The same guard is
        // used by openSpeedDating and openBeautySetting.
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }
        openActivityWithData(KiwiFullScreenPlayActivity.class, form);
    }

    @Override
    public void openEditInfo(User user) {
        openActivityWithData(KiwiEditInfoActivity.class, user);
    }

    @Override
    public void openDynamicDetail(UserForm form) {
        openActivityWithData(KiwiDynamicDetailActivity.class, form);
    }

    @Override
    public void openDynamicDetailById(String dynamicId) {
        // Wraps the bare id in a UserForm and goes through openDynamicDetail, so both entry points
        // end in the same detail screen.
        openDynamicDetail(new UserForm(dynamicId, false));
    }

    @Override
    public void showShareMenu(final ShareParam param) {
        // Dialogs must be created on the Android main thread. Posting through the main-thread
        // executor lets callers on any thread use this method, and the current activity is read
        // only when the runnable actually runs.
        ExecutorHolder.getInstance().getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(activity)) return;
                ShareMenuDialogKiwi dialog = new ShareMenuDialogKiwi(activity, param);
                dialog.show();
            }
        });
    }

    @Override
    public void openShareSelect(ShareParam param) {
        openActivityWithData(ShareSelectActivity.class, param);
    }

    @Override
    public void openFamilyChatById(int familyId, String redPacketId) {
        // Builds a Family that carries only the id and the red packet id. openFamilyChat fills in
        // the rest from the server unless this is the user's own family.
        Family family = new Family();
        family.setId(familyId);
        family.setRedPacketId(redPacketId);
        openFamilyChat(family);
    }

    @Override
    public void openFamilyChat(Family family) {
        // When the id matches FamilyState.myFamilyId, the chat opens at once with the passed
        // object and no enterFamily request is made. For calls from openFamilyChatById, that
        // object holds only the id and the red packet id.
        if (FamilyState.myFamilyId == family.getId()) {
            openActivityWithData(KiwiFamilyChatActivity.class, family);
            return;
        }
        // Asks the server to enter the family, passing the id as a string together with the red
        // packet id. Every outcome below is decided inside the callback.
        ApiFactory.getFamilyApi().enterFamily(String.valueOf(family.getId()), family.getRedPacketId(), new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(final Family result) {
                // A null reply shows a failure toast and opens nothing.
                if (result == null) {
                    showToast("进入家族失败");
                    return;
                }
                if (result.isErrorNone()) {
                    // Extra handling applies only when the returned family has a voice room, a
                    // positive id, and isInsideLantaRen is true. Every other success opens the
                    // chat straight away in the else branch.
                    if (result.getVoice_room() != null && result.getId() > 0 && result.getVoice_room().isInsideLantaRen()) {
                        if (UserStatus.getInstance().isInLiveRoom()) {
                            // While a call is active nothing is opened, and control falls through
                            // to the return below.
                            if (UserStatus.getInstance().isInCall()) {
                                CallDialogManager.getInstance().isBusyNow();
                            } else {
                                // Only a KiwiSeeLiveActivity on top has its live released. Any
                                // other top activity is left as it is, and the chat still opens
                                // after the delay.
                                BaseActivity activity = AppManager.getInstance().getTopActivity();
                                if (activity != null && activity instanceof KiwiSeeLiveActivity) {
                                    ((KiwiSeeLiveActivity) activity).releaseLive();
                                }
                                //延迟200ms
                                new android.os.Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs 200 ms after releaseLive. The no-argument
                                        // Handler is bound to the Looper of the thread that ran
                                        // the enterFamily callback.
                                        openActivityWithData(KiwiFamilyChatActivity.class, result);
                                    }
                                }, 200);
                            }
                            return;
                        } else {
                            // Outside a live room, the floating voice-room window is closed before
                            // the family chat opens.
                            LantaRenFloatWindow.getInstance().close();
                            openActivityWithData(KiwiFamilyChatActivity.class, result);
                            return;
                        }
                    } else {
                        openActivityWithData(KiwiFamilyChatActivity.class, result);
                        return;
                    }
                } else if (result.isGeneralError()) {
                    // A general error always shows the server's reason. A status of 1 stops right
                    // after the toast, and any other status also removes this family's local
                    // chat-list entry.
                    showToast(result.getError_reason());
                    if (result.getStatus() == 1) {
                        return;
                    }

                    // At most one entry is deleted. The tourist entry is checked first, and the
                    // family chat entry is checked only if the tourist entry does not match this
                    // id. After either check, the bare integer 24 is posted on the default
                    // EventBus.
                    if (isFamilyTourist(family.getId())) {
                        ChatListDM.deleteByUserId(ChatListDM.FAMILY_TOURIST_ID);
                    } else if (isFamilyChatList(family.getId())) {
                        ChatListDM.deleteByUserId(ChatListDM.FAMILY_CHAT_ID);
                    }
                    EventBus.getDefault().post(24);
                } else {
                    // Any result that is neither success nor a general error goes to the inherited
                    // presenter's checkResult with false, and the reason is then shown as a toast.
                    presenter.checkResult(result, false);
                    showToast(result.getError_reason());
                }
            }
        });
    }

    @Override
    public void enterLantaRenWithRedPacket(int familyId, String redPacketId) {
        // Same construction as openFamilyChatById, but it leads into the voice-room entry path
        // instead of the chat.
        Family family = new Family();
        family.setId(familyId);
        family.setRedPacketId(redPacketId);
        enterFamilyLantaRen(family);
    }

    @Override
    public void enterFamilyLantaRen(Family family) {
        // There are three outcomes. In a live room during a call, nothing happens. In a live room
        // without a call, the live is released and entry is retried after 200 ms. Outside a live
        // room, call permissions are requested first.
        if (UserStatus.getInstance().isInLiveRoom()) {
            if (UserStatus.getInstance().isInCall()) {
                CallDialogManager.getInstance().isBusyNow();
            } else {
                // Only a KiwiSeeLiveActivity on top is released. The delayed retry below runs
                // regardless of what is on top.
                BaseActivity activity = AppManager.getInstance().getTopActivity();
                if (activity != null && activity instanceof KiwiSeeLiveActivity) {
                    ((KiwiSeeLiveActivity) activity).releaseLive();
                }
                // 延迟200ms
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The live room was left, so the user is no longer in one; this deferred
                        // call comes back into enterFamilyLantaRen through
                        // enterLantaRenWithRedPacket, with a new Family that carries the id and
                        // the red packet id, and opens the room through the permission
                        // path.
                        UserStatus.getInstance().setStatus(0);
                        enterLantaRenWithRedPacket(family.getId(), family.getRedPacketId());
                    }
                }, 200);
            }
        } else {
            // isBusy(3) returning true stops entry before any permission prompt appears.
            if (CallDialogManager.getInstance().isBusy(3)) {
                return;
            }

            // Only the granted path opens the room. Both denial callbacks just log, so a denied
            // permission leaves the user where they were.
            PermissionManager.getInstance().requestCallPermissions(new PermissionCallback() {
                @Override
                public void onPermissionsGranted(int i) {
                    // onCloseRequested is called only when the status equals 3 and the floating
                    // window is not showing. After that, the room opens in either case.
                    if (UserStatus.getInstance().getStatus() == 3 && !LantaRenFloatWindow.getInstance().isShowing()) {
                        LantaRenFloatWindow.getInstance().onCloseRequested();
                    }
                    // Receives the Family given to this method. From enterLantaRenWithRedPacket or
                    // enterLantaRen, that object carries only the id and the red packet id
                    // (enterLantaRen passes an empty one).
                    openActivityWithData(KiwiLantaRenActivity.class, family);
                }

                @Override
                public void onPermissionsDenied(int i, List<PermissionItem> deniedPermissions) {
                    // Denial is recorded in the log only. No toast or dialog is shown.
                    MLog.i("family_chat", "进语音房 拒绝给视频通话权限");

                }

                @Override
                public void onForceDenied(int i) {
                    MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
                }
            }, true);

        }

    }

    /**
     * Returns true only when a family tourist chat-list entry exists and its ext info names this
     * family id. A missing entry gives false.
     */
    public final boolean isFamilyTourist(int id) {
        ChatListDM familyTourist = ChatListDM.getFamilyTourist();
        return familyTourist != null && familyTourist.getExtInfo().getFamily_id() == id;
    }

    /**
     * Same test as isFamilyTourist, but against the family chat-list entry.
     */
    public final boolean isFamilyChatList(int id) {
        ChatListDM familyChatList = ChatListDM.getFamilyChatList();
        return familyChatList != null && familyChatList.getExtInfo().getFamily_id() == id;
    }

    @Override
    public void openFamilyListPage(String type) {
        openActivityWithParam(KiwiFamilyListPageActivity.class, type);
    }

    @Override
    public void openFamilyMembers(Family family) {
        openActivityWithData(KiwiFamilyMembersActivity.class, family);
    }

    @Override
    public void openUserDetailById(final int id) {
        // The two empty strings are passed to UserForm as given. The form then goes through
        // openUserDetail and its request code 29.
        openUserDetail(new UserForm(id, "", ""));
    }

    @Override
    public void dismissSignInDialog() {
        // The superclass cleanup runs first. A dialog that is still showing keeps its reference,
        // so it continues to block duplicates. Only hidden dialogs are released, while the chat
        // tip view is always detached and cleared.
        super.dismissSignInDialog();
        if (webRechargeDialog != null && !webRechargeDialog.isShowing()) {
            webRechargeDialog = null;
        }

        if (tipPopupDialog != null && !tipPopupDialog.isShowing()) {
            tipPopupDialog = null;
        }

        if (throwBallDialog != null && !throwBallDialog.isShowing()) {
            throwBallDialog = null;
        }

        if (chatTopTipView != null) {
            chatTopTipView.removeAllViews();
            chatTopTipView = null;
        }
    }

    @Override
    public void openGeneralSetting() {
        openActivity(GeneralSettingActivity.class);
    }

    @Override
    public void openPermissionSetting() {
        openActivity(PermissionSettingActivity.class);
    }

    @Override
    public void openPrivacySetting() {
        openActivity(KiwiPrivacySettingActivity.class);
    }

    @Override
    public void openMySetting() {
        openActivity(KiwiMySettingActivity.class);
    }

    @Override
    public void openMyAuth() {
        openActivity(KiwiMyAuthActivity.class);
    }

    @Override
    public void openAboutMe() {
        openActivity(KiwiAboutMeActivity.class);
    }

    @Override
    public void openFamilyUpdate(Family family, int requestCode) {
        // The request code comes from the caller, unlike the fixed codes used elsewhere in this
        // class.
        openActivityWithDataForResult(KiwiFamilyUpdateActivity.class, family, requestCode);
    }

    @Override
    public void openFeedBack() {
        openActivity(KiwiFeedBackActivity.class);
    }

    @Override
    public void openNetworkReport() {
        openActivity(KiwiNetworkReportActivity.class);
    }

    @Override
    public void openTeenagers() {
        // The boolean is passed as is to the inherited openActivityWithOption helper.
        openActivityWithOption(KiwiTeenagersActivity.class, true);
    }

    @Override
    public void openMonologue(String userId) {
        // The user id goes as the string parameter, and the result returns under code 16.
        openActivityWithParamForResult(KiwiMonologueActivity.class, userId, 16);
    }

    @Override
    public void openCommonWords() {
        openActivityForResult(KiwiCommondWordsActivity.class, 28);
    }

    @Override
    public void openQuickReply(String userId) {
        // Same pattern as openMonologue, with request code 31.
        openActivityWithParamForResult(QuickReplyActivity.class, userId, 31);
    }

    @Override
    public void openTag() {
        openActivityForResult(KiwiTagActivity.class, 18);
    }

    @Override
    public void openMain(String channel) {
        // The channel string is handed to MainActivity as its parameter.
        openActivityWithParam(com.bravatro.assemble.activity.MainActivity.class, channel);
    }

    @Override
    public void openOccupation() {
        openActivityForResult(KiwiOccupationActivity.class, 19);
    }

    @Override
    public boolean handleUrl(String url, String title, final WebCallback callback) {
        // The superclass gets the first chance at the URL. Anything it does not handle opens
        // MainActivity, so this override never returns false.
        if (super.handleUrl(url, title, callback)) {
            return true;
        }

        openActivity(com.bravatro.assemble.activity.MainActivity.class);
        return true;
    }

    @Override
    public synchronized boolean isGiftIntercepted(Gift gift) {
        // A null gift counts as intercepted.
        if (gift == null) {
            return true;
        }

        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();

        // Inside the voice-room screen, a gift that is not isFullLantaRenGift is intercepted
        // before the superclass is asked. For example, an ordinary gift sent there returns true,
        // while the same gift on any other screen is left to super.
        if (activity != null && activity instanceof KiwiLantaRenActivity) {
            if (!gift.isFullLantaRenGift()) {
                return true;
            }
        }

        return super.isGiftIntercepted(gift);
    }

    @Override
    public void openSpeedDating(String speedType) {

        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }
        // speedType is passed through unchanged as the string parameter.
        openActivityWithParam(KiwiSpeedDatingActivity.class, speedType);
    }

    @Override
    public void openFamilyDetail(String familyId) {
        openActivityWithParam(KiwiFamilyDetailActivity.class, familyId);
    }

    @Override
    public void openFamilyApply(String familyId) {
        openActivityWithParam(KiwiFamilyApplyActivity.class, familyId);
    }

    @Override
    public void openFamilyBlack(String familyId) {
        openActivityWithParam(KiwiFamilyBlackActivity.class, familyId);
    }

    @Override
    public void openAudioTag() {
        openActivityForResult(KiwiAudioTagActivity.class, 20);
    }

    @Override
    public void openLivingCamera() {
        // Opened for a result under request code 21, and the audio tag screen above uses 20.
        openActivityForResult(KiwiLivingCameraActivity.class, 21);
    }

    @Override
    public void openStartLive(Room room) {
        // Without a room the live is prepared first (preview and countdown); the prepare dialog
        // comes back here with the room the server started.
        if (room == null) {
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (Util.isActivityUseable(activity)) {
                new LivePrepareDialog(activity).show();
            }
            return;
        }
        // With a room, the start-live screen opens directly and receives that room as its data.
        openActivityWithData(KiwiStartLiveActivity.class, room);
    }

    @Override
    public void openRelationship(String roomId) {
        openActivityWithParam(RelationshipActivity.class, roomId);
    }

    @Override
    public void openReport(UserForm form) {
        openActivityWithData(ReportActivity.class, form);
    }

    @Override
    public void openPermissionManager() {
        openActivity(PermissionManagerActivityKiwi.class);
    }

    @Override
    public void openUserTransition() {
        openActivity(KiwiUserTransitionActivity.class);
    }

    @Override
    public void openTeenagersPassword(Form form) {
        openActivityWithData(KiwiTeenagersPasswordActivity.class, form);
    }

    @Override
    public void openChatWithUser(final int userId) {
        // Builds a UserForm from the id alone. openChat then applies the self-chat and system-chat
        // rules.
        openChat(new UserForm(userId, "", ""));
    }

    @Override
    public void openCreateDynamic() {
        // Passes a null form, so the create screen starts empty. The guide time is still recorded
        // in openCreateDynamicWithForm.
        openCreateDynamicWithForm(null);
    }

    @Override
    public void openPhoneLogin() {
        openActivity(KiwiPhoneLoginActivity.class);
    }

    @Override
    public void showTeenagersStatusDialog(String roomId) {
        // The key combines the current user's id with a fixed suffix. For example, user 123 reads
        // "123teenages_pwd_key". A non-empty stored value skips the dialog entirely.
        String keyPwd = ApiFactory.getUserApi().getCurrentUser().getId() + "teenages_pwd_key";
        String pwd = SPManager.getInstance().getString(keyPwd);

        if (TextUtils.isEmpty(pwd)) {
            // The dialog requires the current activity to be a CoreActivity; any other type skips
            // the dialog.
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity instanceof CoreActivity && Util.isActivityUseable(activity)) {
                // roomId goes to the dialog unchanged.
                TeenagersStatusDialogKiwi dialogKiwi = new TeenagersStatusDialogKiwi(activity, roomId);
                dialogKiwi.show();
                //保存弹出时间
                SPManager.getInstance().putLong(RuntimeData.getInstance().getUserId() + "teenagers_time", System.currentTimeMillis());
            }
        }
    }

    @Override
    public void openCreateDynamicWithForm(UserForm form) {
        // The time is stored under a key prefixed with the user id on every call, including when
        // form is null, before the create screen opens.
        SPManager.getInstance().putLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time", System.currentTimeMillis());
        openActivityWithData(KiwiCreateDynamicActivity.class, form);
    }

    @Override
    public void openTeenagersStatus() {
        openActivity(TeenagersStatusActivity.class);
    }

    @Override
    public void openBindMobile() {
        openActivity(KiwiBindMobileActivity.class);
    }

    @Override
    public void openFamilyJoinCondition(Family family) {
        openActivityWithData(KiwiFamilyJoinConditionActivity.class, family);
    }


    @Override
    public void openGoddessSetting() {
        openActivity(KiwiGoddessSettingActivity.class);
    }

    @Override
    public void openNobleSetting() {
        openActivity(KiwiNobleSettingActivity.class);
    }

    @Override
    public void openPerfectInformation() {
        openActivity(KiwiPerfectInformationActivity.class);
    }

    @Override
    public void openP2pVideo() {
        openActivity(P2pVideoActivity.class);
    }

    @Override
    public void openLiveRoomSearch() {
        openActivity(KiwiLiveRoomSearchActivity.class);
    }

    @Override
    public void openTopicSquareList() {
        openActivity(KiwiTopicSquareListActivity.class);
    }

    @Override
    public void openTopicSquareDetails(TopicSquare square) {
        openActivityWithData(KiwiTopicSquareDetailsActivity.class, square);
    }

    @Override
    public void openManagementFamily(Family family) {
        openActivityWithData(KiwiManagementFamilyActivity.class, family);
    }

    @Override
    public void openSayHello() {
        openActivity(SayHelloActivity.class);
    }

    @Override
    public void openVideoGoddess() {
        openActivity(VideoGoddessActivity.class);
    }

    @Override
    public void openDynamicNotify() {
        openActivity(KiwiDynamicNotifyActivity.class);
    }

    @Override
    public void openGuard() {
        openActivity(KiwiGuardActivity.class);
    }

    @Override
    public void openGiftWall(User user) {
        openActivityWithData(KiwiGiftWallActivity.class, user);
    }

    @Override
    public void openBlackList() {
        openActivity(KiwiBlackListActivity.class);
    }

    @Override
    public void openCoverVideo() {
        openActivity(KiwiCoverVideoActivity.class);
    }

    @Override
    public void openBeautySetting() {
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }
        openActivity(BeautyOptionsSettingActivity.class);
    }

    @Override
    public void openSeeLive(LiveRoomP roomP) {
        // There are three paths. In a live room with the floating window showing, the window is
        // closed and the new room opens 300 ms later. In a live room without the window, the room
        // is handed off through an event. Outside a live room, the busy check runs first.
        if (UserStatus.getInstance().isInLiveRoom()) {
            if (LantaRenFloatWindow.getInstance().isShowing()) {
                LantaRenFloatWindow.getInstance().close();
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The room travels through DataCache under "live_rooms" rather than as
                        // activity data. It is written before openActivity in both paths that open
                        // the screen.
                        DataCache.getInstance().put("live_rooms", roomP);
                        openActivity(KiwiSeeLiveActivity.class);
                    }
                }, 300);
            } else {
                // With no floating window, the room is placed in the data store under
                // "audience_goto_live", and the bare integer 50 is posted on the default EventBus
                // instead of opening a screen here.
                getDataStore().put("audience_goto_live", roomP);
                EventBus.getDefault().post(50);
            }
        } else {
            // isBusy(2) returning true drops the request before anything is cached.
            if (CallDialogManager.getInstance().isBusy(2)) {
                return;
            }

            DataCache.getInstance().put("live_rooms", roomP);
            openActivity(KiwiSeeLiveActivity.class);
        }
    }

    @Override
    public void restartToLogin() {
        // The floating window and the call dialog are torn down before the login screen opens.
        LantaRenFloatWindow.getInstance().removeFloatView();
        LantaRenFloatWindow.getInstance().release2();
        CallDialogManager.getInstance().dismissDialog();
        // Per Android, NEW_TASK together with CLEAR_TASK empties the current task, so Back from
        // login cannot return to earlier screens.
        openActivityWithFlags(KiwiLoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void openUserDetail(final UserForm form) {
        // All user detail opens, including openUserDetailById, return results under code 29.
        openActivityWithDataForResult(UserDetailActivity.class, form, 29);
    }

    @Override
    public void openCreateLantaRen(final String roomId) {
        ApiFactory.getLantaRenApi().prepareRoom(roomId, new RequestDataCallback<VoiceRoomPrepare>() {
            @Override
            public void dataCallback(VoiceRoomPrepare lantaRenPrepare) {
                // A throwaway presenter with no view is created only so that its checkResult can
                // be applied to the reply.
                BasePresenter checker = new BasePresenter() {
                    @Override
                    public BaseView getIView() {
                        return null;
                    }
                };
                // The room opens only when checkResult passes and the reply reports success. If
                // checkResult passes but success is false, the reason is shown as a toast. If
                // checkResult fails, nothing else happens here.
                if (checker.checkResult(lantaRenPrepare, false)) {
                    if (lantaRenPrepare.isSuccess()) {
                        // The requested roomId is copied onto the reply before it becomes the
                        // create screen's data.
                        lantaRenPrepare.setId(roomId);
                        openActivityWithData(KiwiCreateLantaRenActivity.class, lantaRenPrepare);
                    } else {
                        showToast(lantaRenPrepare.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public void openAnchorEvaluate(String roomId) {
        openActivityWithParam(KiwiAnchorEvaluateActivity.class, roomId);
    }

    @Override
    public void openLantaRenFinish(String roomId) {
        openActivityWithParam(KiwiLantaRenFinishActivity.class, roomId);
    }

    @Override
    public void openGroupMembers(GroupChat groupChat) {
        openActivityWithData(KiwiGroupMembersActivity.class, groupChat);
    }

    @Override
    public void openLantaRenManage(User user) {
        openActivityWithData(VoiceRoomManageActivityDialog.class, user);
    }

    @Override
    public void openLantaRenRank(VoiceRoomBaseP lantaRenBaseP) {
        openActivityWithData(VoiceRoomRankActivityDialog.class, lantaRenBaseP);
    }

    @Override
    public void openLantaRenSetBackground(FamilyVoiceRoomP familyLantaRenP) {
        //设置背景
        openActivityWithData(VoiceRoomSetBackGroundActivityDialog.class, familyLantaRenP);
    }

    @Override
    public void openGroupChat(GroupChat groupChat) {
        // The group chat is handed over through the data store key "groupChat", not as activity
        // data.
        getDataStore().put("groupChat",groupChat);
        openActivity(KiwiGroupChatActivity.class);
    }

    @Override
    public void reportUser(final int userId) {
        // The form carries only the user id and the from value "report_user" before it goes to
        // openReport.
        UserForm form = new UserForm();
        form.setUserid(userId);
        form.setFrom("report_user");
        openReport(form);
    }

    @Override
    public void openChat(UserForm form) {
        // A chat with the logged-in user's own id is ignored.
        if (form.userid == BaseRuntimeData.getInstance().getUser().getId()) {
            return;
        }
        // Ids 1, 2 and 5 open the system chat screen, with the id as a string parameter. For
        // example, userid 2 opens it with "2". Every other id opens the normal chat with the whole
        // form.
        if (form.userid == 1 || form.userid == 2 || form.userid == 5) {
            openActivityWithParam(KiwiSystemChatActivity.class, String.valueOf(form.userid));
        } else {
            openActivityWithData(KiwiChatActivity.class, form);
        }
    }

    @Override
    public void openChatMenu(User user) {
        openActivityWithData(KiwiChatMenuActivity.class, user);
    }

    @Override
    public void showLikeDynamicRemind() {
        /**只有男用户需要提示*/
        if (!BaseRuntimeData.getInstance().getUser().isWomen()) {
            // The flag is stored per user id and defaults to true.
            boolean dynamicRemind = SPManager.getInstance().getUserIdBoolean("like_dynamic_remind", true);
            if (dynamicRemind) {
                // The flag is cleared before the activity check. If the activity is unusable at
                // that moment, this user will never see the reminder.
                SPManager.getInstance().putUserIdBoolean("like_dynamic_remind", false);
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(activity)) return;
                new LikeDynamicRemindDialog(activity).show();
            }
        }
    }

    @Override
    public void openCreateFamily() {
        openActivity(KiwiCreateFamilyActivity.class);
    }

    @Override
    public void openFeeSetting() {
        openActivity(KiwiFeeSettingActivity.class);
    }

    @Override
    public void openLivingCertif() {
        openActivity(KiwiLivingCertifActivity.class);
    }

    @Override
    public void openPicturePreview(DialogHost dialogHost) {
        openActivityWithDataForResult(KiwiPicturePreviewActivity.class, dialogHost, 25);
    }

    @Override
    public void enterLantaRen(int pid) {
        // Enters the voice room with an empty red packet id.
        enterLantaRenWithRedPacket(pid,"");
    }

    @Override
    public void openUserGuard(final int id) {
        // The int id is turned into its decimal string for the parameter.
        openActivityWithParam(UserGuardActivity.class, id+"");
    }

    @Override
    public void showShareDialog(final String shareType) {
        ExecutorHolder.getInstance().getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(activity)) {
                    return;
                }
                // shareType must equal "poster" or "link" exactly. Any other value, including
                // null, shows no dialog.
                if (TextUtils.equals(shareType, "poster")) {
                    SharePosterDialogKiwi dialogKiwi = new SharePosterDialogKiwi(activity, shareType);
                    dialogKiwi.show();
                }
                if (TextUtils.equals(shareType, "link")) {
                    ShareLinksDialogKiwi dialogKiwi = new ShareLinksDialogKiwi(activity, shareType);
                    dialogKiwi.show();
                }
            }
        });

    }

    @Override
    public boolean canSendRedPacket(RedPacket redPacket) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (redPacket.isSendRedPacket()) {
            return true;
        } else if (redPacket.isFromFamily()) {
            if (activity instanceof KiwiFamilyChatActivity) {
                return true;
            }
        } else if (redPacket.isFromGroup()) {
            if (activity instanceof KiwiGroupChatActivity) {
                return true;
            }
        } else if (redPacket.isFromLive()) {
            // A live red packet is accepted on either the watching screen or the broadcasting
            // screen.
            if (activity instanceof KiwiSeeLiveActivity || activity instanceof KiwiStartLiveActivity) {
                return true;
            }
        } else if (redPacket.isFromChat()) {
            if (activity instanceof KiwiChatActivity) {
                return true;
            }
        }else if (redPacket.isFromLantaRen()){
            if (activity instanceof KiwiLantaRenActivity) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean showChatListDialog() {
        // Returns false only when no usable activity exists. Otherwise it returns true, whether an
        // existing list is already showing or a new one was just shown.
        FragmentActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return false;
        }

        if (chatListDialog != null) {
            if (chatListDialog.isShowing()) {
                return true;
            }
            chatListDialog = null;
        }

        chatListDialog = new com.module.chatlist.ChatListDialog();
        // The list is shown as a fragment dialog through the activity's support FragmentManager,
        // under the tag "chat_list_dialog".
        chatListDialog.show(activity.getSupportFragmentManager(), "chat_list_dialog");
        return true;
    }

    @Override
    public boolean isInMainActivity() {
        // Compares against the imported MainActivity from the assemble package, the same class
        // used by openMain and showChatTip.
        return RuntimeData.getInstance().getCurrentActivity() instanceof MainActivity;
    }


    @Override
    public void restoreCallDialog() {
        AgoraDialog currentDialog = CallDialogManager.getInstance().getCurrentDialog();
        // The call dialog is shown again only if one exists, has not been closed, cancelled or
        // rejected, and the video dialog is not hidden.
        if (currentDialog != null && !currentDialog.isClose()
                && !currentDialog.isCancel()
                && !currentDialog.isReject()
                && !CallDialogManager.getInstance().isVideoDialogHidden()) {
            CallDialogManager.getInstance().showDialogNow(currentDialog);
        }
    }

    @Override
    public boolean isCallBusy() {
        return CallDialogManager.getInstance().isBusyNow();
    }

    @Override
    public void postUserDialogEvent(String key, String value, int from) {
        // Wraps the three values in a UserDialogEvent and posts it on the default EventBus.
        // Delivery is left to its subscribers.
        EventBus.getDefault().post(new UserDialogEvent(key, value, from));
    }

    @Override
    public void showLogOutConfirmDialog(final User user) {
        // The dialog is built on the main thread. The check below rejects only a null activity,
        // not an unusable one.
        ExecutorHolder.getInstance().getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                logOutDialog = new LogOutConfirmDialog(activity, user);
                logOutDialog.setListener(new LogOutConfirmDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm sends the cancelLogout request for this user through
                        // cancelAccount.
                        AppRouter.this.cancelAccount(user.getId());
                    }

                    @Override
                    public void onCancel() {
                        // Cancel opens a second confirmation dialog that leads to
                        // confirmAccountCancellation.
                        AppRouter.this.showCancelAccountDialog(activity, user);
                    }
                });
                logOutDialog.show();
            }
        });
    }

    public void cancelAccount(int userid) {
        // The server reply decides the outcome. A null reply, or no current CoreActivity, leaves
        // the dialog open and shows nothing.
        ApiFactory.getUserApi().cancelLogout(String.valueOf(userid), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                final CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
                if (activity == null) {
                    return;
                }

                if (data != null) {
                    if (data.isSuccess()) {
                        // On success, only the two login screens receive the returned user through
                        // onLoginUser. On any other screen, success just shows the toast.
                        if (activity instanceof KiwiLoginActivity) {
                            KiwiLoginActivity loginActivity = (KiwiLoginActivity) activity;
                            loginActivity.onLoginUser(data);
                        } else if (activity instanceof KiwiPhoneLoginActivity) {
                            KiwiPhoneLoginActivity phoneLoginActivity = (KiwiPhoneLoginActivity) activity;
                            phoneLoginActivity.onLoginUser(data);
                        }
                    }
                    // The reason is shown for every non-null reply, whether it succeeded or
                    // failed, and then the confirm dialog is dismissed.
                    showToast(data.getError_reason());

                    if (logOutDialog != null) {
                        logOutDialog.dismiss();
                    }
                }
            }
        });
    }

    public void showCancelAccountDialog(Activity activity, final User user) {
        // Only the confirm action is wired. Cancel is left to the dialog's own default behaviour.
        CustomConfirmDialog confirmDialog = new CustomConfirmDialog(activity, "是否立即注销账号？");
        confirmDialog.setConfirmText(activity.getString(R.string.confirm));
        confirmDialog.setCancelText(activity.getString(R.string.cancel));
        confirmDialog.setConfirmCallback(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
                AppRouter.this.confirmAccountCancellation(String.valueOf(user.getId()));
            }
        });
        confirmDialog.show();
    }

    @Override
    public void showChatTip(Notify notify) {
        // Each check below returns before any view is built. The order is: app in background, a
        // tip already showing, no usable activity, then rules that depend on the current screen.
        if (RuntimeData.getInstance().isBack()) {
            MLog.d("chat_tip", "showChatTip 软件在后台");
            return;
        }

        if (chatTopTipView != null && chatTopTipView.isTipShowing()) {
            MLog.d("chat_tip", "shtv_contentowChatTip 正在显示中");
            return;
        }

        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // A notify with isChat_list_show false is dropped while MainActivity has its chat tab
        // selected.
        if (!notify.isChat_list_show() && activity instanceof com.bravatro.assemble.activity.MainActivity) {
            com.bravatro.assemble.activity.MainActivity mainActivity = (com.bravatro.assemble.activity.MainActivity) activity;
            if (mainActivity.isChatSelected()) {
                return;
            }
        }
        if (activity instanceof KiwiChatActivity) {
            if (!notify.isChat_list_show()) {
                return;
            }

            // The stored current chat id is compared by absolute value. For example, a stored -42
            // and sender 42 count as the same chat, so no tip is shown.
            if (notify.getSender_id() == Math.abs(com.app.model.dao.bean.ChatListDM.getCurrentChatUserId())) {
                return;
            }
        } else if (!notify.isChat_list_show() && activity instanceof KiwiSystemChatActivity) {
            return;
        } else if (!notify.isChat_list_show() && activity instanceof KiwiFamilyChatActivity) {
            return;
        } else if (!notify.isChat_list_show() && activity instanceof KiwiGroupChatActivity) {
            return;
        } else if (activity instanceof KiwiStartLiveActivity) {
            return;
        } else if (activity instanceof KiwiSeeLiveActivity) {
            if (!notify.isChat_list_show()) {
                return;
            }
        } else {
            // On screens not named above, a busy state suppresses the tip unless that state is
            // minimized.
            if (UserStatus.getInstance().isBusyState() && !UserStatus.getInstance().isMinimized()) {
                return;
            }
        }

        // A new tip view replaces the field each time. The layout depends on whether the notify
        // uses one of the two normal styles.
        chatTopTipView = new TopTipView(activity);
        if (notify.isNormalStyleOne() || notify.isNormalStyleTwo()) {
            chatTopTipView.attach(R.layout.layout_chat_top_tip_normal_one, activity);
        } else {
            chatTopTipView.attach(R.layout.layout_chat_top_tip, activity);
        }

        chatTopTipView.showNotify(notify);
    }

    @Override
    public void openFinishLive(String userId, boolean isAudience) {
        // Audiences get the watcher's finish screen, and the host gets the broadcaster's. Both
        // receive userId as the parameter.
        if (isAudience) {
            openActivityWithParam(KiwiFinishSeeLiveActivity.class, userId);
        } else {
            openActivityWithParam(KiwiFinishLiveActivity.class, userId);
        }
    }

    @Override
    public void openLivingCertifResult(RealPersonAuth realPersonAuth) {
        openActivityWithData(KiwiLivingCertifResultActivity.class, realPersonAuth);
    }

    @Override
    public void openRealNameAuth(String authType) {
        // An empty type is only logged. It then falls to the else branch below.
        if (TextUtils.isEmpty(authType)) {
            MLog.i("realname_auth", "authType  为空");
        }

        // Only the exact value "normal_verify" opens the standard authentication screen. Any other
        // value, including empty or null, opens the face-verify screen with the fixed parameter
        // "ali_face_verify".
        if (TextUtils.equals(authType, "normal_verify")) {
            openActivityWithParam(RealNameAuthenticationActivity.class, authType);
        } else {
            openActivityWithParam(KiwiAliRealNameAuthActivity.class, "ali_face_verify");
        }

    }

    @Override
    public void openMedalTab(UserForm form) {
        openActivityWithData(KiwiMedalTabActivity.class, form);
    }

    @Override
    public void openAccountSetting() {
        openActivity(KiwiAccountSettingActivity.class);
    }

    @Override
    public void openRedpacketRain(InterAction interAction) {
        openActivityWithData(KiwiRedpacketRainActivity.class, interAction);
    }

    /**
     * 勋章升级、点亮
     */
    @Override
    public void onMedalEvent(MedalWS medalWS) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        // Without upgrade info there is nothing to show, so the event is ignored.
        if (medalWS.getUpgrade_info() == null) {
            return;
        }

        MedalNobleLightUpRemindDialog dialog = new MedalNobleLightUpRemindDialog(activity);
        // The dialog combines the event's upgrade info with the medal and noble info held by
        // AppManager at the moment it is shown.
        dialog.setData(medalWS.getUpgrade_info(), AppManager.getInstance().getMedalInfo(), AppManager.getInstance().getNobleInfo());
        dialog.show();
    }

    @Override
    public void openWatcherTab() {
        openActivity(WatcherTabActivity.class);
    }

    @Override
    public void showRecharge(Recharge recharge) {
        if (recharge == null) {
            MLog.i("Recharge", "rechargeB is null");
            return;
        }

        // The branches are tried in order: normal web dialog, diamond dialog, then the external
        // web page. A recharge that matches none of them is only logged.
        MLog.i("Recharge", "rechargeB type " + recharge.getType());
        //web版充值
        if (recharge.isRechargeNormalWeb()) {
            showWebRecharge(recharge);
        } else if (recharge.isRechargeAndroidDiamond()) {
            //钻石充值
            showDiamondRecharge(recharge);
        } else if (recharge.isRechargeWeb()) {
            // A statistical event is recorded before the recharge URL opens through openWebPage.
            RuntimeData.getInstance().addStatisticalEvent("recharge",  "web");
            openWebPage(recharge.getRecharge_url());
        }
    }

    public final void showDiamondRecharge(Recharge recharge) {
        if (recharge == null) {
            return;
        }
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            MLog.i("Recharge", "activity 不可用");
            return;
        }
        // A new diamond dialog is built on every call. Nothing here prevents two from showing at
        // once.
        RechargeDialog rechargeDialog = new RechargeDialog(activity);
        rechargeDialog.setRecharge(recharge);
        rechargeDialog.show();
    }

    public final void showWebRecharge(Recharge recharge) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            MLog.i("recharge", "activity 不可用");
            return;
        }

        // While a web recharge dialog is still showing, further requests are logged and dropped.
        if (webRechargeDialog != null && webRechargeDialog.isShowing()) {
            MLog.i("recharge", "webRechargeDialog 已经显示过了");
            return;
        }

        webRechargeDialog = new WebRechargeDialog(activity);
        webRechargeDialog.setRecharge(recharge);
        // Uses the inherited dialogCallback, the same callback given to the tip popup dialogs.
        webRechargeDialog.setCallback(dialogCallback);
        webRechargeDialog.show();
    }

    public void showBlockLoginDialog(String title, String content) {
        // Reads the current activity from BaseRuntimeData and rejects only null. Callers reach
        // this method after showTipPopup has already checked the activity.
        final AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        final CustomConfirmDialog confirmDialog = new CustomConfirmDialog(activity, title, content);
        // The confirm callback is empty, so pressing confirm adds no action beyond the dialog's
        // own behaviour.
        confirmDialog.setConfirmCallback(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
            }
        });
        confirmDialog.show();
    }

    /**
     * 弹出邀请观看直播
     *
     * @param interAction InterAction
     */
    @Override
    public void showInviteSeeLiveDialog(InterAction interAction) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // A new invite dialog is built for each call, with no reference kept.
        new InviteSeeLiveDialog(activity, interAction).show();
    }

    @Override
    public void showTipPopup(TipPopup tipPopup) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        // A null popup is checked only after the activity check, so either condition alone exits.
        if (tipPopup == null) return;

        // The style is matched by exact string, and calling equals on the literal means a null
        // style is handled. For example, "love_tree" opens LoveFlowerDialog, while an unknown or
        // null style falls to the generic TipPopupDialog at the end.
        if ("first_recharge".equals(tipPopup.getStyle())) {
            new FirstRechargeDialog(activity, tipPopup).show();
        } else if ("block_login".equals(tipPopup.getStyle())) {
            // Block-login popups use only the title and content, and are shown through
            // showBlockLoginDialog.
            showBlockLoginDialog(tipPopup.getTitle(), tipPopup.getContent());
        } else if ("join_family_limit".equals(tipPopup.getStyle())) {
            new JoinFamilyLimitDialog(activity, tipPopup).show();
        } else if ("fast_dialog_limit".equals(tipPopup.getStyle())) {
            FastDialogLimitDialog dialog = new FastDialogLimitDialog(activity, tipPopup);
            // Of the named styles, only fast_dialog_limit gets dialogCallback. The generic
            // fallback gets it as well.
            dialog.setCallback(dialogCallback);
            dialog.show();
        } else if ("love_tree".equals(tipPopup.getStyle())) {
            new LoveFlowerDialog(activity, tipPopup).show();
        } else {
            tipPopupDialog = new TipPopupDialog(activity, tipPopup);
            tipPopupDialog.setCallback(dialogCallback);
            tipPopupDialog.show();
        }
    }

    @Override
    public void showThrowBallDialog(final ThrowBallDialogInfo throwballDialogInfo) {
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();

        // The dialog appears only on a SimpleCoreActivity with non-null info. Each successful call
        // overwrites throwBallDialog.
        if (throwballDialogInfo != null && activity instanceof SimpleCoreActivity) {
            throwBallDialog = new ThrowBallDialog(activity, throwballDialogInfo);
            throwBallDialog.show();
        }
    }

    @Override
    public void dismissThrowBallDialog() {

        if (throwBallDialog != null && throwBallDialog.isShowing()) {
            throwBallDialog.dismiss();
            throwBallDialog = null;
        }
    }

    @Override
    public void showWishManageDialog() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) return;
        WishManageDialog manageDialog = new WishManageDialog(activity);
        // This dialog is opened with display rather than show. No reference is kept.
        manageDialog.display();
    }

    @Override
    public void handleTipPopup(TipPopup tipPopup) {
        // Delegates unchanged to showTipPopup, so both entry points follow the same style
        // dispatch.
        showTipPopup(tipPopup);
    }

    @Override
    public void openGroupChatList() {
        openActivity(KiwiGroupChatListActivity.class);
    }

    @Override
    public void openNickName(UserOptionP userOptionP, String nickName) {
        if (userOptionP == null) {
            // A null option object is replaced by a new one, so the nickname can always be set
            // before it is passed on under request code 17.
            userOptionP = new UserOptionP();
        }
        userOptionP.setNickname(nickName);
        openActivityWithDataForResult(KiwiNickNameActivity.class, userOptionP, 17);
    }

    @Override
    public void showInvitationJoinFamilyDialog(Family family) {
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();

        // Both checks guard the dialog. No reference to it is kept.
        if (activity != null && Util.isActivityUseable(activity)) {
            InvitationJoinFamilyDialog dialog = new InvitationJoinFamilyDialog(activity, family);
            dialog.show();
        }
    }

}
