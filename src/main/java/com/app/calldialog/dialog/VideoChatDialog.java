/*
 * Drives the full-screen dialog for one audio or video call, from ringing or waiting through
 * connection and the in-call controls to teardown. Most methods share two pieces of state: the
 * mutable call object callData and the static presenter callManager. The constructor ends in
 * setupCallState. That calls applyActionState, which goes through startActionWithPermission and
 * the plugin check into handleAction, and from there to showPreview, onCallConnected and
 * joinChannel. RTC status codes come back through agoraStatus, and server pushes arrive through
 * onCallUpdated, close and finishCall, which all dispatch in applyCallAction. Every way of ending
 * the call funnels through endCall into doEndCall and dismiss, each guarded so it runs only once.
 */
package com.app.calldialog.dialog;

import callview.CallDialogView;

import uiutil.ClickUtil;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiFactory;
import app.api.EmoticonRepository;
import app.plugin.PluginCheckCallback;
import callpresenter.CallManager;
import executor.ExecutorHolder;
import giftpanel.GiftCallbackDefaults;
import permission.PermissionItem;
import permission.PermissionManager;
import permission.PermissionCallback;
import plugin.PluginManager;
import app.rtc.CallbackPayload;
import app.rtc.ChannelInfo;
import rtc.RtcEventDispatcher;
import app.rtc.RtcEventListener;

import com.app.calldialog.R;
import com.app.calldialog.view.CallAnswerView;
import com.app.calldialog.view.ConnectInfoView;
import com.app.calldialog.view.SmallDialogView;
import com.app.calldialog.view.SpeedDatingView;
import com.app.calldialog.view.TopInfoView;
import com.app.calldialog.view.VideoFunctionView;
import com.app.dialog.DialogHelper;
import com.app.dialog.TwoButtonDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;
import com.app.player.VideoViewDialog;
import com.app.plugin.PluginB;
import com.app.util.BaseConst;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.HtmlImageGetter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SoundManager;
import com.app.util.Util;
import com.app.util.VirateUtil;
import com.app.views.GiftComboView;
import com.dueeeke.videoplayer.player.VideoView;
import com.yhao.floatwindow.FloatActivity;
import com.bravatro.giftview.GiftView;

import io.agora.rtc.mediaio.AgoraSurfaceView;

import com.yhao.floatwindow.PermissionListener;
import floatview.FloatPermissionUtil;
import floatview.FloatWindowManager;
import floatview.FloatWindowView;

import java.util.List;

import agora.RtcManager;

import app.voicecall.CallDialogManager;
import app.voicecall.DurationFormatter;

import org.greenrobot.eventbus.EventBus;

import mvp.BasePresenter;
import core.EmoticonParser;

public class VideoChatDialog extends VideoViewDialog implements CallDialogView, RtcEventListener {
    /**
     * Static, so every dialog shares it. createPresenter builds it on first use and later only
     * re-attaches the new view, and dismiss detaches it by attaching null. The constructor reads
     * it directly, so it must already be non-null when construction reaches the layout choice.
     */
    public static CallManager callManager;
    /**
     * The call dialog made last, which another screen may turn down.
     */
    public static videochat.CallControl callControl;
    public View rootView;
    /**
     * Current immersion state, flipped by root-layout taps through applyImmersion. applyImmersion
     * returns early for audio calls, so the flag stays false there.
     */
    public boolean immersive;
    public Activity hostActivity;
    public TextView timerText;
    public AgoraDialog callData;
    /**
     * Second incoming call shown in smallDialogView while this call is not yet accepted.
     * applyCallAction hangs it up once this call is accepted, and dismiss re-opens it as a full
     * dialog if it is still displayed.
     */
    public AgoraDialog smallCallData;
    public User peerUser;
    /**
     * True while local video sits in the small container and remote video in the big one.
     * swapVideoViews flips it and writes it back to callData. Both mute painters read it to decide
     * whether the big or the small avatar and close marker belong to each side.
     */
    public boolean localIsMe = true;
    public RelativeLayout bigVideoContainer;
    public RelativeLayout smallVideoContainer;
    public SurfaceView remoteSurfaceView;
    /**
     * Recomputed by comparing the sender id with the signed-in user id in setupCallState and
     * applyCallAction. It picks the timeout text, decides which preview action applyActionState
     * starts, and decides whether rejectOrHangUp hangs up or rejects.
     */
    public boolean isCaller = false;
    /**
     * Set when this side ends the call. The remote-offline status then skips its toast, cache
     * entry and close request, because this side already sent one.
     */
    public boolean userHangUp = false;
    public CallDialogListener callListener;
    /**
     * Set when the peer joins or when joinChannel or handleAction find the RTC engine already
     * connected. dismiss clears the comment record only if it is true, then resets it.
     */
    public boolean connected = false;
    /**
     * One-shot guard for doEndCall. joinChannel, handleAction, checkBackgroundCamera and the
     * delayed-close timer also stop early once it is set, so nothing restarts media after teardown
     * has begun.
     */
    public boolean hasHungUp = false;
    /**
     * One-shot guard for dismiss. A repeated dismiss still posts its event but skips all teardown.
     */
    public boolean hasFinished = false;
    /**
     * Ticks counted by the TIMEOUT_ACTION handler. resetTimeout zeroes it together with removing
     * pending messages.
     */
    public int timeCount;
    /**
     * Five-second watcher created on the first ringing resume and restarted on each later one.
     * dismiss cancels it.
     */
    public CountDownTimer autoDismissTimer;
    /**
     * Created on the first show and restarted on later shows. When it finishes, it hangs the call
     * up if the dialog is still showing. dismiss cancels it.
     */
    public CountDownTimer delayCloseTimer;
    public ImageView thumbView;

    /**
     * Host hooks. onCallDataUpdated fires when updateCallData swaps in a new call object. close
     * fires from hangUp and again from doEndCall. onCallFinished fires last in doEndCall, after
     * which the listener reference is dropped.
     */
    public interface CallDialogListener {
        void onCallFinished();

        void onCallDataUpdated(AgoraDialog callData);

        void close();
    }

    public boolean remoteVideoMuted = false;
    public boolean localVideoMuted = false;
    public boolean localAudioMuted = false;
    public boolean remoteAudioMuted = false;
    public boolean speakerOn = true;
    /**
     * Wall-clock millis when checkBackgroundCamera first saw the app in the background. It is 0
     * while in the foreground and is reset to 0 once the return has been handled.
     */
    public long backgroundSince = 0;
    public TwoButtonDialog guideDialog = null;
    public BalanceInsufficientDialog balanceDialog;
    /**
     * Makes onDurationChanged enter immersion automatically only once per dialog. Later toggles
     * are left to root-layout taps.
     */
    public boolean chargeTipShown;

    public TopInfoView topInfoView = null;
    public ConnectInfoView connectInfoView = null;
    public VideoFunctionView functionView = null;
    public CallAnswerView answerView = null;
    public SpeedDatingView speedDatingView = null;
    public SmallDialogView smallDialogView = null;

    /**
     * Clears the presenter's call state before leaving the RTC channel. agoraStatus dismisses the
     * dialog when the leave-channel status arrives.
     */
    public void leaveChannel() {
        MLog.r("leaveChannel");
        callManager.clearCallState();
        RtcManager.getInstance().leaveChannel();
    }

    public VideoChatDialog(Activity act, AgoraDialog call, CallDialogListener listener) {
        this(act, R.style.base_dialog, call, listener);
    }

    public VideoChatDialog(Activity act, int theme, AgoraDialog call,
                           CallDialogListener listener) {
        super(act, theme);

        callData = call;
        hostActivity = act;
        // Each new dialog overwrites this static hook, so it always ends the most recently
        // constructed dialog through its own reject-or-hang-up logic.
        callControl = this::rejectOrHangUp;
        this.callListener = listener;
        // The presenter, not callData, chooses between the audio and the video layout. Both
        // layouts must provide every view id looked up below, because the lookups are not
        // null-checked before use.
        if (callManager.isAudioLayout()) {
            rootView = LayoutInflater.from(hostActivity).inflate(
                    R.layout.fragment_call_dialog_au, null);
        } else {
            rootView = LayoutInflater.from(hostActivity).inflate(
                    R.layout.fragment_call_dialog, null);
        }
        setContentView(rootView);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.0f;
        dialogWindow.setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Preferences are keyed by the user id followed by a suffix; for user 123 the keys are
        // "123open_camera", "123mute_audio" and "123open_audio_speaker", defaulting to false,
        // false and true. The values are copied into callData so that views bound later show the
        // saved state.
        localVideoMuted = SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera", false);
        localAudioMuted = SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "mute_audio", false);
        speakerOn = SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_audio_speaker", true);
        MLog.d("callui", "isMuteVideo " + localVideoMuted);
        callData.setMuteVideo(localVideoMuted);
        callData.setMuteAudio(localAudioMuted);
        callData.setSpeakerOpen(speakerOn);
        // Layout orientation and the remote mute flags come from callData rather than preferences,
        // and the remote-audio indicator is painted immediately from them.
        localIsMe = callData.isLocalIsMe();
        remoteVideoMuted = callData.isRemoteMuteVideo();
        remoteAudioMuted = callData.isRemoteMuteAudio();
        setAudioStateVisible(remoteAudioMuted);

        smallCloseView = rootView.findViewById(R.id.iv_small_close);
        bigCloseText = rootView.findViewById(R.id.tv_big_close);
        rootLayout = rootView.findViewById(R.id.rl_root);
        giftView = rootView.findViewById(R.id.giftview);
        giftContainer = rootView.findViewById(R.id.rl_gift_container);
        bigVideoContainer = rootView.findViewById(R.id.big_video_view_container);
        smallVideoContainer = rootView
                .findViewById(R.id.small_video_view_container);
        RelativeLayout.LayoutParams videoContainerParams = (RelativeLayout.LayoutParams) smallVideoContainer
                .getLayoutParams();
        // The small video and its cover each take one fifth of each screen dimension. On a
        // 1080×2340 screen that is 216×468 pixels.
        videoContainerParams.width = DisplayHelper.getWidthPixels() / 5;
        videoContainerParams.height = DisplayHelper.getHeightPixels() / 5;
        smallVideoContainer.setLayoutParams(videoContainerParams);
        // One listener serves the small container, the root layout and the camera-setting button,
        // and branches on the clicked view's id.
        smallVideoContainer.setOnClickListener(containerClickListener);
        rootLayout.setOnClickListener(containerClickListener);
        coverSmall = rootView.findViewById(R.id.iv_cover_small);
        videoContainerParams = (RelativeLayout.LayoutParams) coverSmall
                .getLayoutParams();
        videoContainerParams.width = DisplayHelper.getWidthPixels() / 5;
        videoContainerParams.height = DisplayHelper.getHeightPixels() / 5;
        coverSmall.setLayoutParams(videoContainerParams);

        bigAvatar = rootView.findViewById(R.id.iv_big_avatar);
        smallAvatar = rootView.findViewById(R.id.iv_small_avatar);
        dialogTipText = rootView.findViewById(R.id.tv_dialog_tip);
        timeoutText = rootView.findViewById(R.id.tv_timeout);
        cameraSettingView = rootView.findViewById(R.id.iv_camera_localsetting);
        cameraSettingView.setOnClickListener(containerClickListener);

        topInfoView = rootView.findViewById(R.id.view_topinfo);
        connectInfoView = rootView.findViewById(R.id.view_connect_info);
        functionView = rootView.findViewById(R.id.view_video_function);
        answerView = rootView.findViewById(R.id.view_call_answer);
        speedDatingView = rootView.findViewById(R.id.view_speed_dating);
        smallDialogView = rootView.findViewById(R.id.view_small_dialog);
        giftComboView = rootView.findViewById(R.id.gift_combo_view);

        if (callData.isAudio()) {
            giftComboView.setFrom("dialog_audio");
        } else {
            giftComboView.setFrom("dialog_video");
        }

        // Child views report user actions back only through these callbacks, so they must be set
        // before setupCallState binds call data and may trigger them.
        connectInfoView.setCallBack(connectInfoCallback);
        topInfoView.setCallBack(topInfoCallback);
        functionView.setCallBack(functionCallback);
        answerView.setCallBack(answerCallback);
        smallDialogView.setCallBack(smallDialogCallback);

        thumbView = rootView.findViewById(R.id.iv_thumb);
        MLog.i("callflow", "当前类型:" + callData.getType());

        // Runs last because setupCallState shows tips, binds every child view, and may start
        // permission requests and timers that need all the lookups above.
        setupCallState();
    }

    public View.OnClickListener containerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // 等待接听时点小窗不响应
            if (smallVideoContainer != null && id == smallVideoContainer.getId()
                    && (callData == null || callData.isCall())) {
                return;
            }
            // The ringing-state return above comes before this fast-click check, so taps on the
            // small window while ringing are dropped without a toast.
            if (ClickUtil.isFastClick()) {
                showToast(R.string.operate_too_fast);
                return;
            }
            if (smallVideoContainer != null && id == smallVideoContainer.getId()) {
                swapVideoViews();
            } else if (cameraSettingView != null && id == cameraSettingView.getId()) {
                // The beauty dialog is created lazily once and reused. doEndCall dismisses it and
                // nulls it.
                if (beautyDialog == null) {
                    beautyDialog = new BeautyOptionsDialog(hostActivity);
                }
                beautyDialog.show();
            } else if ((cameraSettingView == null || id != cameraSettingView.getId())
                    && id == rootLayout.getId() && callManager.getCallSeconds() > 5
                    && (callData.getHeartbeat_challenge_info() == null || callManager.isHeartbeatEnabled())) {
                // A root tap toggles immersion only after more than 5 call seconds, and only when
                // there is no heartbeat challenge or heartbeat mode is enabled. onDurationChanged
                // uses the same condition for automatic immersion.
                applyImmersion(!immersive);
            }
        }
    };

    /**
     * Lighter listener installed while the video floating window is shown. It only keeps the
     * remote mute flags and callData in step, without touching dialog views, so that reopening the
     * dialog can paint the right state. Camera changes are ignored for audio calls.
     */
    public RtcEventListener agoraListener = new RtcEventListener() {
        @Override
        public void agoraStatus(int status, int uid, String msg) {
            switch (status) {
                case 5:
                    MLog.r("对方设置静音");
                    remoteAudioMuted = true;
                    callData.setRemoteMuteAudio(remoteAudioMuted);
                    break;
                case 6:
                    MLog.r("对方取消静音");
                    remoteAudioMuted = false;
                    callData.setRemoteMuteAudio(remoteAudioMuted);
                    break;
                case 22:
                    MLog.r("对方关闭摄像头");
                    if (!callData.isAudio()) {
                        remoteVideoMuted = true;
                        callData.setRemoteMuteVideo(remoteVideoMuted);
                    }
                    break;
                case 23:
                    MLog.r("对方打开摄像头");
                    if (!callData.isAudio()) {
                        remoteVideoMuted = false;
                        callData.setRemoteMuteVideo(remoteVideoMuted);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void agoraStatus(int status, int uid, String msg, CallbackPayload payload) {
            // The payload variant is delegated to RtcEventDispatcher with this listener as the
            // target.
            RtcEventDispatcher.agoraStatus(this, status, uid, msg, payload);
        }
    };

    public ConnectInfoView.Callback connectInfoCallback = new ConnectInfoView.Callback() {

        /**
         * 隐藏小窗
         */
        @Override
        public void onHideNarrow() {
            functionView.setDialogNarrowVisible(false);
        }

        /**
         * 心动模式倒计时结束
         */
        @Override
        public void onHeartbeatEnd() {
            MLog.r("callstate", "通话心动模式结束，开始正常计时收费，并且更新页面提示语");
            // When the heartbeat countdown ends, charging starts, the narrow button returns, and
            // both views show the challenge info one last time. The info is then cleared, which
            // lets the immersion conditions pass regardless of isHeartbeatEnabled.
            callManager.startCharging();
            functionView.setDialogNarrowVisible(true);
            topInfoView.showHeartbeat(callData.getHeartbeat_challenge_info());
            connectInfoView.showHeartbeatInfo(callData.getHeartbeat_challenge_info());
            callData.setHeartbeat_challenge_info(null);
        }

        /**
         * 更换话题
         */
        @Override
        public void onChangeTopic() {
            MLog.r("点了更换话题");
            callManager.changeTopic();
        }
    };

    public TopInfoView.Callback topInfoCallback = new TopInfoView.Callback() {
        @Override
        public void onCloseClick() {
            MLog.r("点了关闭按钮");
            // A confirmation is asked only when the call requires a close guide and the host
            // activity can still show dialogs; otherwise the call hangs up at once. The dialog is
            // kept in guideDialog so that doEndCall can dismiss it if the call ends while it is
            // open.
            if (callData != null && callData.isClose_need_guide() && Util.isActivityUseable(hostActivity)) {
                guideDialog = new TwoButtonDialog(hostActivity, callData.getClose_guide_content(), "", new TwoButtonDialog.ClickCallback() {
                    @Override
                    public void onConfirm(String dialog, String message) {
                        MLog.r("确认了关闭弹窗");
                        hangUp();
                    }

                    @Override
                    public void onCancel(String dialog) {
                        MLog.r("取消了关闭弹窗");
                    }

                    @Override
                    public void onDismiss(String dialog) {
                        DialogHelper.onDismiss(this, dialog);
                    }
                });
                guideDialog.show();
            } else {
                MLog.r("没有弹窗直接关闭");
                hangUp();
            }
        }
    };

    public VideoFunctionView.Callback functionCallback = new VideoFunctionView.Callback() {

        /**
         * 开关麦
         */
        @Override
        public void onMicToggle() {
            // The flag is flipped before applyMuteAudio, which persists it, copies it to callData,
            // rebinds the views and mutes the RTC stream. The toast reports the new state.
            boolean audioMuted = !localAudioMuted;
            localAudioMuted = audioMuted;
            applyMuteAudio();
            showToast(audioMuted ? "麦克风已静音" : "麦克风取消静音");
        }

        /**
         * 开关免提
         */
        @Override
        public void onSpeakerToggle() {
            speakerOn = (!speakerOn);
            applySpeakerState();
            showToast(speakerOn ? "开启免提" : "关闭免提");
        }

        /**
         * 打开礼物面板
         */
        @Override
        public void onGiftClick() {
            giftView.refresh();
            giftView.show();
        }

        /**
         * 开关摄像头
         */
        @Override
        public void onVideoToggle() {
            toggleLocalVideo();
        }

        /**
         * 切换摄像头
         */
        @Override
        public void onSwitchCamera() {
            // With a beauty engine present, the camera switch is routed through it instead of
            // RtcManager.
            if (callManager.getBeautyEngine() != null) {
                callManager.getBeautyEngine().switchBeautyCamera();
            } else {
                RtcManager.getInstance().switchCamera();
            }
        }

        /**
         * 点了最小化
         */
        @Override
        public void onFloatClick() {
            checkFloatPermissionAndStart();
        }
    };

    public CallAnswerView.Callback answerCallback = new CallAnswerView.Callback() {

        /**
         * 拒绝接听
         */
        @Override
        public void onReject() {
            // The role check only chooses the log text; both roles go through rejectOrHangUp,
            // which itself decides between reject and hang-up.
            boolean isCaller = callManager.getUser().getId() == callData.getSender().getId();
            if (isCaller) {
                MLog.r("自己挂机了");
            } else {
                MLog.r("点了拒接按钮");
            }
            rejectOrHangUp();
        }

        /**
         * 点了接听按钮
         */
        @Override
        public void onAccept() {
            MLog.r("点了接听按钮");
            // A positive diamond amount sends the accept through the permission flow with
            // JUMP_DIAMOND_RECHARGE, whose handleAction branch sends the accept after the grant.
            // With no diamond info or an amount of 0, the accept is sent straight away without a
            // permission request.
            UserItem diamond_info = callManager.getUser().getDiamond_info();
            boolean jumpPayTip = false;
            if (diamond_info != null) {
                MLog.i("diamond", diamond_info.toString());
                if (diamond_info.getAmount() > 0) {
                    jumpPayTip = true;
                }
            }
            if (jumpPayTip) {
                startActionWithPermission(JUMP_DIAMOND_RECHARGE);
                return;
            } else {
                callManager.respond(callData.getId(), "accept");
            }
        }
    };

    public SmallDialogView.Callback smallDialogCallback = new SmallDialogView.Callback() {
        /**
         * 点了小窗关闭按钮回调
         */
        @Override
        public void onSmallDialogClosed(AgoraDialog agoraDialog, String cause) {
            MLog.r("点了小窗关闭 " + cause);
            // An empty cause is treated as "timeout". "timeout" and "close" close the small call,
            // "reject" rejects it, and any other cause sends nothing.
            if (TextUtils.isEmpty(cause)) {
                cause = "timeout";
            }
            if (TextUtils.equals(cause, "timeout")
                    || TextUtils.equals(cause, "close")) {
                callManager.closeCall(agoraDialog.getId(), cause);
            } else if (TextUtils.equals(cause, "reject")) {
                callManager.rejectCall(agoraDialog.getId(), cause);
            }
        }

        /**
         * 点了小窗接听按钮回调
         */
        @Override
        public void onSmallDialogAccept(AgoraDialog agoraDialog) {
            MLog.r("点了小窗接听按钮关闭");
            // The current call is ended first, by reject or hang-up depending on role and
            // connection, and only then is the small incoming call accepted through the presenter.
            rejectOrHangUp();
            callManager.acceptSmallCall(agoraDialog, "accept");
        }

    };

    public GiftView.Callback giftCallback = new GiftView.Callback() {
        @Override
        public void onSendGift(Gift gift) {
            // The panel hides before the combo animation starts. The presenter's combo listener
            // receives the combo progress.
            giftView.hide();
            giftComboView.startCombo(gift, null, null, callManager.getComboListener());
        }

        @Override
        public void onShow() {
            GiftCallbackDefaults.onShow(this);
        }

        @Override
        public void onHide() {
            GiftCallbackDefaults.onHide(this);
        }

        @Override
        public void onGiftSelected(Gift gift, String from) {
            GiftCallbackDefaults.onGiftSelected(this, gift, from);
        }

        @Override
        public void onRechargeClick() {
            GiftCallbackDefaults.onRechargeClick(this);
        }
    };

    public RelativeLayout getGiftContainer() {
        return giftContainer;
    }

    /**
     * The callback is stored in permissionCallback so that doEndCall can clear it if it is still
     * pending in PermissionManager. Only a grant continues, through handleAction with the captured
     * action code. Audio calls request only audio permission; video calls request the full call
     * set.
     */
    public final void startActionWithPermission(final int action) {
        PermissionCallback callback = permissionCallback = new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                handleAction(action);
            }

            @Override
            public void onForceDenied(int requestCode) {

            }

            @Override
            public void onPermissionsDenied(int requestCode,
                                            List<PermissionItem> deniedPermissions) {

            }
        };
        if (callData.isAudio()) {
            PermissionManager.getInstance().requestAudio(callback, true);
        } else {
            PermissionManager.getInstance().requestCallPermissions(callback, true);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // A single presenter survives across dialogs. A new dialog re-attaches itself instead of
        // creating another one, so any state kept in the presenter carries over.
        if (callManager == null) {
            callManager = new CallManager(this);
        } else {
            callManager.attachView(this);
        }
        imageLoader = new EmoticonParser(-1);
        return callManager; // 创建后的 CallPresenter 与 CallDialog 进行绑定
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    @Override
    public void updateConnectInfo(String info) {
        if (connectInfoView != null && !TextUtils.isEmpty(info)) {
            connectInfoView.setInfoText(info);
        }
    }

    @Override
    public void onDurationChanged(int seconds) {
        // Negative or zero seconds are clamped to 0 before formatting, so a value of -3 displays
        // as zero duration.
        String text = DurationFormatter.format(seconds < 1 ? 0 : seconds);
        connectInfoView.showDuration(text);
        // On the first tick past 5 seconds that meets the heartbeat condition, the controls hide
        // automatically; chargeTipShown keeps this from repeating.
        if (!chargeTipShown && seconds > 5 && (callData.getHeartbeat_challenge_info() == null || callManager.isHeartbeatEnabled())) {
            applyImmersion(true);
            chargeTipShown = true;
        }
        // The floating timer is updated only for audio calls whose floating window exists and is
        // showing, since timerText is assigned only by showAudioFloatWindow.
        if (timerText != null && callData.isAudio() && FloatWindowManager.getByTag("floatwindow_call_dialog_tag") != null && FloatWindowManager.getByTag("floatwindow_call_dialog_tag").isShowing()) {
            timerText.setText(text);
        }
    }

    @Override
    public void onReverseCallReceived(AgoraDialog callData) {
        // Locks the same callData monitor as finishCall, close and the JUMP_AUDIO_CALL branch, so
        // a reverse call cannot interleave with a close. A call already closed is left untouched.
        // Sender and receiver are swapped and the reverse flags are set before applyCallAction
        // dispatches on the possibly new action.
        synchronized (this.callData) {
            if (this.callData.isClose())
                return;
            if (!TextUtils.isEmpty(callData.getAction())) {
                this.callData.setAction(callData.getAction());
            }
            this.callData.setToken(callData.getToken());
            this.callData.setChannel_no(callData.getChannel_no());
            User temp = this.callData.getReceiver();
            this.callData.setReceiver(this.callData.getSender());
            this.callData.setSender(temp);
            this.callData.setReverseCall(true);
            this.callData.setDialog_tip(callData.getDialog_tip());
            this.callData.setHasReverseUser(true);
            applyCallAction();
            if (null != answerView)
                answerView.refresh();
            if (null != topInfoView) {
                topInfoView.setPriceTip(callData.getPrice_tip());
            }
        }
    }

    @Override
    public void handleRecharge(ReportHeart heart) {
        // A heartbeat without recharge info is ignored. The "soon" state shows only the top banner
        // and returns. The countdown and balance-remind states each open a new balance dialog,
        // which dismiss later closes.
        if (heart == null || heart.getRecharge() == null) {
            return;
        }
        Recharge recharge = heart.getRecharge();
        /**
         * 即将不足时 在顶部提示
         */
        if (recharge.isDialogSoon() && topInfoView != null) {
            topInfoView.showRecharge(recharge);
            return;
        }
        /***
         * 倒计时或余额提醒时
         * 弹窗提示
         */
        if (recharge.isDialogCountDown() || recharge.isDialogBalanceRemind()) {
            if (null != hostActivity) {
                balanceDialog = new BalanceInsufficientDialog(hostActivity, heart);
                balanceDialog.show();
            }
        }
    }

    @Override
    public void updateCallInfo(AgoraDialog callData) {
        // A push for another call id opens that call's own dialog right away. For this call, only
        // the connection fields and close-guide settings are copied, and the tip switches to the
        // connecting text.
        if (!TextUtils.equals(callData.getId(), this.callData.getId())) {
            CallDialogManager.getInstance().showDialogNow(callData);
            return;
        }
        this.callData.setAction(callData.getAction());
        this.callData.setToken(callData.getToken());
        this.callData.setChannel_no(callData.getChannel_no());
        this.callData.setClose_need_guide(callData.isClose_need_guide());
        this.callData.setClose_guide_content(callData.getClose_guide_content());
        showDialogTip("正在连接中...");
    }

    @Override
    public void updateCallData(AgoraDialog callData) {
        // Unlike updateCallInfo, this replaces the whole call object. ICall is forced true, the
        // host is notified, and every view is rebound before the background, tip and reminder are
        // redrawn.
        callData.setICall(true);
        this.callData = callData;
        if (callListener != null) {
            callListener.onCallDataUpdated(callData);
        }
        refreshAllViews();
        showBackground();
        showDialogTip(callData.getDialog_tip());
        showRemindText(callData.getRemind());
    }

    @Override
    public void onCallAccepted(AgoraDialog callData) {
        if (!TextUtils.equals(callData.getId(), this.callData.getId())) {
            CallDialogManager.getInstance().showDialogNow(callData);
            return;
        }
        // The action is forced to "accept" and the JUMP_AUDIO_CALL path is taken. After the
        // permission and plugin checks, handleAction calls applyCallAction under the callData
        // lock, which reaches onCallConnected unless the call has been closed meanwhile.
        this.callData.setAction("accept");
        this.callData.setToken(callData.getToken());
        this.callData.setChannel_no(callData.getChannel_no());
        this.callData.setIs_support_guess(callData.isIs_support_guess());
        startActionWithPermission(JUMP_AUDIO_CALL);
    }

    @Override
    public void updateCallUsers(AgoraDialog callData) {
        // Only non-null users are copied, so a push carrying just one side keeps the other side as
        // it was.
        callData.setICall(true);
        if (callData.getReceiver() != null) {
            this.callData.setReceiver(callData.getReceiver());
        }
        if (callData.getSender() != null) {
            this.callData.setSender(callData.getSender());
        }
        refreshAllViews();
    }

    @Override
    public void showRemindText(String remind) {
        if (topInfoView != null) {
            topInfoView.setRemind(remind);
        }
    }

    public void applyActionState() {
        /**
         * 当时人是接听方时 进入通话时，显示视频通话预览
         */
        if (TextUtils.equals(callData.getAction(), "accept")) {
            // The accepting side goes straight to preview and connection through
            // JUMP_VIDEO_CALL_ACCEPT. The small cover is shown when the call asks for the small
            // window to be closed.
            startActionWithPermission(JUMP_VIDEO_CALL_ACCEPT);
            if (callData.isCloseSmallWindow()) {
                this.coverSmall.setVisibility(View.VISIBLE);
            }
        } else {
            if (callData.isWait()) {
                startActionWithPermission(JUMP_VIDEO_CALL_WAIT);
            } else if (isCaller && TextUtils.equals(callData.getFr(), "opposite") && callData.hasReverseUser()) {
                startActionWithPermission(JUMP_VIDEO_CALL_AUTO_ACCEPT);
            } else if ((!isCaller || !TextUtils.equals(callData.getFr(), "opposite") || callData.hasReverseUser()) && isCaller) {
                startActionWithPermission(JUMP_VIDEO_CALL);
            }
            User curuser = callManager.getUser();
            /**
             * 播放接听提示音，如果是用户投铃铛语句，则按用户设置播放声音或震动
             */
            if (TextUtils.equals(callData.getFr(), "throw_ball")) {
                if (curuser.getNotify_sound_status() == 1) {
                    // 接收者如果打开了铃声提醒，则播放声音
                    callManager.playNotifySound();
                }
                if (curuser.getNotify_vibration_status() == 1) {
                    VirateUtil.vibrate(hostActivity, BaseConst.OTHER.CHAT_VIBRATE_PATTERN, -1);
                }
            } else if (callData.isWait()) {
                callManager.stopRinging();
            } else {
                callManager.playNotifySound();
            }
        }
    }

    /**
     * With a beauty engine, polls it every 500 ms and returns only once it reports the camera
     * ready for release, blocking the calling thread until then. Without a presenter or beauty
     * engine it returns immediately.
     */
    public final void waitForFaceunityRelease() {
        if (callManager != null && callManager.getBeautyEngine() != null) {
            while (true) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (callManager.getBeautyEngine().faceunityCameraIsReadyRelease()) {
                    break;
                }
            }
        }
    }

    public void doEndCall() {
        MLog.i("callflow", "localSurfaceView:" + localSurfaceView);
        synchronized (this) {
            // Under the dialog monitor, a second caller returns here, so the reports and teardown
            // below happen once even if several end paths race.
            if (hasHungUp)
                return;

            if (null != guideDialog && guideDialog.isShowing()) {
                guideDialog.dismiss();
            }

            hasHungUp = true;
            // closedLocally means a close, reject or hang-up request was already sent on this
            // side, so no second hang-up request goes out.
            if (!closedLocally && callData != null)
                callManager.hangUp(callData.getId(), false);

            // Re-registers this dialog as the RTC listener, replacing the floating-window
            // listener, so that the leave-channel status reaches agoraStatus.
            RtcManager.getInstance().setEventListener(this);
            resetTimeout();
            MLog.r("hangUp");
            if (callManager.getBeautyEngine() != null) {
                callManager.getBeautyEngine().stop();
            }
            // Log and call-end reports need a server-side call id; a call that never received one
            // skips them. The manual-close statistic is also recorded only here.
            if (callData != null && !TextUtils.isEmpty(callData.getId())) {
                MLog.r("reportAgoraLog start");
                callManager.reportAgoraLog(callData.getId(), callData.getUser().getId() + "",
                        callData.getChannel_no());
                MLog.r("reportAgoraLog end");
                // 上报通话结束
                callManager.reportCallEnd(callData.getId(), callData.getUser().getId() + "", callData.getChannel_no());
                if (callData.isManual_close_dialog()) {
                    RuntimeData.getInstance().addStatisticalEvent("close_free_dialog", callData.getId());
                }
            }

            callManager.stopRinging();
            // A connected call is reported ended through the presenter. An unconnected call
            // instead shows the server's after-close tip, if there is one.
            if (RtcManager.getInstance().isConnected()) {
                callManager.onCallEnded();
            } else if (callData != null && !TextUtils.isEmpty(callData.getClose_after_tip())) {
                showToast(callData.getClose_after_tip());
            }
            callManager.clearCallState();
            // When connected, only the channel is left; dismissal is left to agoraStatus on the
            // leave status. With a local preview but no connection, the channel is left and the
            // dialog dismisses at once. Otherwise the dialog simply dismisses.
            if (RtcManager.getInstance().isConnected()) {
                leaveChannel();
            } else if (localSurfaceView != null) {
                leaveChannel();
                dismiss();
            } else {
                dismiss();
            }
            SoundManager.getInstance().resetLevel();
            callManager.releaseResources();
            waitForFaceunityRelease();
            if (callListener != null) {
                callListener.close();
            }
            if (beautyDialog != null) {
                beautyDialog.dismiss();
                beautyDialog = null;
            }
            // Clears the pending permission callback only if it is still this dialog's, so that a
            // late grant cannot restart a finished call through handleAction.
            if (PermissionManager.getInstance().pendingCallback == permissionCallback) {
                PermissionManager.getInstance().pendingCallback = null;
            }
            // Surfaces are detached and the containers nulled. After this, code that touches
            // bigVideoContainer or smallVideoContainer must be guarded by hasHungUp or a null
            // check.
            if (null != bigVideoContainer) {
                bigVideoContainer.removeAllViews();
                bigVideoContainer = null;
            }
            if (null != smallVideoContainer) {
                smallVideoContainer.removeAllViews();
                smallVideoContainer = null;
            }
            localSurfaceView = null;
            remoteSurfaceView = null;
            hostActivity = null;
            ApiFactory.getSessionApi().putCache("camera_is_used", false);
            RtcManager.getInstance().startMedia("video", localVideoMuted);
            EventBus.getDefault().post(42);

            // The listener is copied and the field cleared, so onCallFinished fires at most once
            // even if it re-enters the dialog.
            CallDialogListener listener = callListener;
            if (listener != null) {
                listener.onCallFinished();
            }
            callListener = null;
        }
    }

    @Override
    public synchronized void finishCall(boolean can_comment) {
        // 接受到正常挂断的消息
        synchronized (callData) {
            callData.setCan_comment(can_comment);
            close();
        }
    }

    @Override
    public synchronized void close() {
        // 接受到服务端消息，对方关闭弹窗
        synchronized (callData) {
            // Forcing the action to "close" makes applyCallAction take its close branch, which
            // cancels the call on the server and ends it locally.
            callData.setAction("close");
            applyCallAction();
        }
    }

    public synchronized void closeByManual(AgoraDialog agoraDialog) {
        AgoraDialog current = callData;
        // Acts only when the ids match and the current call is still marked for manual close. The
        // incoming flag is copied before the call is cancelled and ended, so the statistic in
        // doEndCall sees the new value.
        if (current != null && TextUtils.equals(current.getId(), agoraDialog.getId()) && callData.isManual_close_dialog()) {
            callData.setManual_close_dialog(agoraDialog.isManual_close_dialog());
            callManager.cancelCall(agoraDialog.getId());
            endCall();
        }
    }

    /**
     * 来电或接听图片显示
     */
    public void showBackground() {
        MLog.i("callflow", "是否有背景图:" + callData.getBg_url());
        if (!TextUtils.isEmpty(callData.getBg_url())) {
            String path = callData.getBg_url();
            MLog.i("callflow", "背景类型:" + callData.getBg_type());
            // For a video background, the still image becomes the thumbnail path and the video
            // plays in the player container. The thumbnail hides once playback starts. Other types
            // use bg_url directly as the thumbnail.
            if (TextUtils.equals(callData.getBg_type(), "video")) {
                path = callData.getBg_video_image_url();
                ViewGroup parent = rootView.findViewById(R.id.player_container);
                VideoForm form = callData.getVideoForm();
                form.from = "call_action";
                MLog.i("callflow", "视频播放url:" + form.url);
                playVideoBackground(parent, form);
                videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                    @Override
                    public void onPlayerStateChanged(int playerState) {

                    }

                    @Override
                    public void onPlayStateChanged(int playState) {
                        //开始播放
                        if (playState == 3 && thumbView != null) {
                            //隐藏缩略图
                            thumbView.setVisibility(View.GONE);
                        }
                    }
                });
            }
            MLog.i("thumb", path);
            imageLoader.displayWithDefault(path, thumbView, R.mipmap.bg_call_dialog);
        }
    }

    /**
     * Each child view reads its whole state from callData, so callers mutate callData first and
     * then call this. A null child view here would throw, because there is no guard.
     */
    public final void refreshAllViews() {
        topInfoView.bindCallData(callData);
        answerView.bindCallData(callData);
        functionView.bindCallData(callData);
        speedDatingView.bindCallData(callData);
        connectInfoView.bindCallData(callData);
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // Only while the dialog is showing a ringing call: every 100 ms for 5 seconds, if another
        // activity is in front and the user is logged out, the timer cancels itself and dismisses
        // the dialog.
        if (isShowing() && callData.isCall()) {
            if (autoDismissTimer == null) {
                autoDismissTimer = new CountDownTimer(5000, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (hostActivity != RuntimeData.getInstance().getCurrentActivity()) {
                            if (!RuntimeData.getInstance().isLogin()) {
                                cancel();
                                dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                };
            } else {
                autoDismissTimer.cancel();
            }
            autoDismissTimer.start();
        }
    }

    public synchronized void onCallUpdated(AgoraDialog ag) {
        MLog.r("new", "new action:" + ag.getAction() + " id:" + ag.getId());
        MLog.r("old", "old action:" + callData.getAction() + " id:" + callData.getId());
        // Pushes for other call ids are ignored. A waiting push replaces the call object and
        // re-runs setupCallState. Other pushes need both actions non-empty and different: for
        // example, current "call" and new "accept" proceed, while "accept" then "accept" is
        // dropped. A push still in the ringing state is dropped too.
        if (!TextUtils.equals(callData.getId(), ag.getId()))
            return;
        boolean isWait = ag.isWait();
        if (isWait) {
            this.callData = ag;
            setupCallState();
            return;
        }
        if (TextUtils.isEmpty(callData.getAction()))
            return;
        if (TextUtils.isEmpty(ag.getAction()))
            return;
        if (TextUtils.equals(callData.getAction(), ag.getAction())) {
            return;
        }
        if (!ag.isCall()) {
            this.callData = ag;
            applyCallAction();
        }
    }

    public final void applyImmersion(boolean isImmersion) {
        // Audio calls never change immersion. Entering immersion hides four views, leaving only
        // three visible, while speedDatingView is not made visible again on exit. The function
        // view receives both the call and the new state.
        if (callData.isAudio()) {
            return;
        }
        immersive = isImmersion;
        MLog.r("通话页面 沉浸式view 状态更新 isImmersion ： " + isImmersion);
        if (isImmersion) {
            topInfoView.setVisibility(View.GONE);
            answerView.setVisibility(View.GONE);
            speedDatingView.setVisibility(View.GONE);
            connectInfoView.setVisibility(View.GONE);
        } else {
            topInfoView.setVisibility(View.VISIBLE);
            answerView.setVisibility(View.VISIBLE);
            connectInfoView.setVisibility(View.VISIBLE);
        }
        functionView.setImmersive(callData, isImmersion);
    }

    public void startConnectWait() {
        connectWaitCount = 0;
        // The countdown starts only for waiting calls with a positive wait time; otherwise the
        // counter stays 0 and nothing is posted. The first tick arrives after one second.
        if (callData.isWait() && callData.getConnect_wait_time() > 0) {
            connectWaitCount = callData.getConnect_wait_time();
            timerHandler.sendEmptyMessageDelayed(CONNECT_WAIT_ACTION, 1000);
        }
        MLog.r("收到 通话 action == wait  ： " + callData.getAction());
    }

    public final void setupCallState() {
        if (callData == null) {
            return;
        }
        MLog.r("VideoChatDialog()" + callData.getId());
        // Both sender and presenter user must be non-null here; their id comparison decides the
        // role, which is also written into callData.
        isCaller = callData.getSender().getId() == callManager.getUser()
                .getId();
        callData.setICall(isCaller);
        showDialogTip(callData.getDialog_tip());
        showRemindText(callData.getRemind());

        if (isCaller) {
            peerUser = callData.getReceiver();
            // For the caller, "opposite" calls show their tip if there is one, or otherwise start
            // the timeout countdown. Non-waiting calls show the fixed waiting text, and waiting
            // calls hide it.
            if (TextUtils.equals(callData.getFr(), "opposite")
                    && !TextUtils.isEmpty(callData.getDialog_tip())) {
                showDialogTip(callData.getDialog_tip());
            } else if (TextUtils
                    .equals(callData.getFr(), "opposite")) {
                startTimeoutCountdown();
            } else if (!callData.isWait()) {
                timeoutText.setText("正在等待对方接受邀请…");
                timeoutText.setVisibility(View.VISIBLE);
            } else if (callData.isWait()) {
                timeoutText.setVisibility(View.GONE);
            }
        } else {
            // The callee sees the price tip only when it is non-empty, and starts the timeout
            // countdown unless the call is waiting. The peer is the sender.
            if (null != topInfoView) {
                if (!TextUtils.isEmpty(callData.getPrice_tip()))
                    topInfoView.setPriceTip(callData.getPrice_tip());
            }
            if (callData.isWait()) {
                timeoutText.setVisibility(View.GONE);
            } else {
                startTimeoutCountdown();
            }
            peerUser = callData.getSender();
        }
        // Without a peer, gift binding, presenter binding, the background, the action start and
        // the view refresh are all skipped.
        if (peerUser == null)
            return;
        giftView.bindUser(getContext(), peerUser.getId(), null, false);
        giftView.setScene(callData.isAudio() ? "dialog_audio" : "dialog_video");
        giftView.setCallback(giftCallback);
        callManager.bindPeer(peerUser.getId());
        // While the RTC engine is not connected, a plugin intercept hangs up and a plugin close
        // ends the call. intercept always returns false.
        callManager.setInterceptor(new PluginCheckCallback() {
            @Override
            public boolean intercept(Object o) {
                if (!RtcManager.getInstance().isConnected()) {
                    MLog.r("拦截弹框关闭");
                    hangUp();
                }
                return false;
            }

            @Override
            public void onClose(Object o) {
                if (!RtcManager.getInstance().isConnected()) {
                    endCall();
                }
            }
        });
        showBackground();
        applyActionState();
        refreshAllViews();
    }

    public TextView dialogTipText;
    public ImageView bigAvatar;
    public ImageView smallAvatar;
    public View smallCloseView;
    public TextView bigCloseText;

    public ImageView coverSmall;

    public RelativeLayout rootLayout;


    public TextView timeoutText;

    public GiftView giftView;

    public GiftComboView giftComboView;

    public RelativeLayout giftContainer;

    public View cameraSettingView;
    private static final int TIMEOUT_ACTION = 1001;
    private static final int CONNECT_WAIT_ACTION = 1002;
    public int connectWaitCount; // 计数，用于连接等待 连接时长倒计时

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the dialog. Each message type reschedules itself one second later until it finishes, and
     * resetTimeout removes both kinds.
     */
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMEOUT_ACTION:
                    // Once connected, the countdown stops here without rescheduling.
                    if (RtcManager.getInstance().isConnected()) {
                        return;
                    }
                    timeCount++;
                    MLog.d("callui", " timeCount " + " " + timeCount + " getTimeout " + " " + callData.getTimeout());
                    // With a timeout of 30, startTimeoutCountdown shows 30. Each tick raises
                    // timeCount and shows 29, 28 and so on. When timeCount reaches 30, the call is
                    // hung up as a timeout and ended. A timeout of 0 ends on the first tick.
                    if (timeCount == callData.getTimeout() || callData.getTimeout() == 0) {
                        MLog.r("本地 call timeout:" + callData.getId());

                        callManager.hangUp(callData.getId(), true);
                        closedLocally = true;
                        endCall();
                    } else {
                        timeoutText
                                .setText(getContext()
                                        .getString(
                                                R.string.call_dialog_timeout_cal,
                                                callData.getTimeout()
                                                        - timeCount + ""));
                        timerHandler
                                .sendEmptyMessageDelayed(
                                        TIMEOUT_ACTION, 1000);
                    }
                    break;
                case CONNECT_WAIT_ACTION:
                    if (RtcManager.getInstance().isConnected()) {
                        return;
                    }
                    // With a wait of 3, the ticks show 3, 2 and 1, one second apart. The fourth
                    // tick finds 0, zeroes the wait time in callData and rebinds the connect view
                    // without rescheduling. The decrement below then leaves the counter at -1.
                    if (connectWaitCount == 0) {
                        callData.setConnect_wait_time(0);
                        MLog.r(" 连接等待倒计时 完毕 开始通话 timeCount " + connectWaitCount);
                        timerHandler
                                .removeMessages(CONNECT_WAIT_ACTION);
                        connectInfoView.bindCallData(callData);
                    } else {
                        MLog.r(" 连接等待 开始 倒计时 timeCount " + connectWaitCount);
                        connectInfoView.showWaitCount(connectWaitCount);
                        timerHandler
                                .sendEmptyMessageDelayed(
                                        CONNECT_WAIT_ACTION, 1000);
                    }
                    connectWaitCount--;
                    break;
                default:
                    break;
            }
        }

    };

    public final void applyLocalVideoState() {
        boolean videoMuted = localVideoMuted;
        // Resets the thumbnail first, then hides the local surface when muted. Whether the small
        // or big avatar and close marker reflect the local mute depends on localIsMe; the big
        // window also gets the "you closed the camera" text.
        thumbView.setImageResource(R.mipmap.bg_call_dialog);
        if (localSurfaceView != null) {
            localSurfaceView.setVisibility(videoMuted ? SurfaceView.INVISIBLE
                    : SurfaceView.VISIBLE);
        }

        if (localIsMe) {
            smallAvatar.setVisibility(videoMuted ? View.VISIBLE
                    : View.INVISIBLE);
            smallCloseView
                    .setVisibility(videoMuted ? View.VISIBLE : View.INVISIBLE);
        } else {
            if (videoMuted) {
                bigCloseText.setText(getContext().getString(R.string.you_close_camera));
            }
            bigAvatar.setVisibility(videoMuted ? View.VISIBLE : View.INVISIBLE);
            bigCloseText.setVisibility(videoMuted ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final void applyRemoteVideoState() {
        boolean isRemoteMuteVideo = remoteVideoMuted;
        // Mirror of applyLocalVideoState for the remote side. When the remote stream sits in the
        // big window, its mute shows the big avatar with the peer-closed text; otherwise the small
        // avatar and close marker are used.
        thumbView.setImageResource(R.mipmap.bg_call_dialog);
        if (remoteSurfaceView != null) {
            remoteSurfaceView.setVisibility(isRemoteMuteVideo ? SurfaceView.INVISIBLE
                    : SurfaceView.VISIBLE);
        }
        MLog.d("callui", "localIsMe: " + localIsMe + "; isRemoteMuteVideo: " + isRemoteMuteVideo);

        if (localIsMe) {
            if (isRemoteMuteVideo) {
                bigCloseText.setText(getContext().getString(R.string.opposite_side_close_camera));
            }
            bigAvatar.setVisibility(isRemoteMuteVideo ? View.VISIBLE
                    : View.INVISIBLE);
            bigCloseText.setVisibility(isRemoteMuteVideo ? View.VISIBLE
                    : View.INVISIBLE);
        } else {
            smallAvatar.setVisibility(isRemoteMuteVideo ? View.VISIBLE
                    : View.INVISIBLE);
            smallCloseView.setVisibility(isRemoteMuteVideo ? View.VISIBLE
                    : View.INVISIBLE);
        }
    }

    public final void applyMuteAudio() {
        // callData is updated before the views rebind, so they show the new state. The flag is
        // then persisted under the per-user key and applied to the RTC stream.
        if (callData != null) {
            callData.setMuteAudio(localAudioMuted);
        }
        refreshAllViews();
        SPManager.getInstance().putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "mute_audio", localAudioMuted);
        RtcManager.getInstance().muteLocalAudio(localAudioMuted);
    }

    /**
     * Same order as applyMuteAudio, except the views rebind last. The persisted value is what the
     * next dialog's constructor loads.
     */
    public final void applySpeakerState() {
        if (callData != null) {
            callData.setSpeakerOpen(speakerOn);
        }
        SPManager.getInstance().putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_audio_speaker", speakerOn);
        RtcManager.getInstance().setSpeakerphoneEnabled(speakerOn);
        refreshAllViews();
    }

    /**
     * Flips the flag, updates callData and the views, persists it under the per-user key that the
     * constructor reads back, repaints the local video state, and then mutes or unmutes the RTC
     * video stream.
     */
    public final void toggleLocalVideo() {
        localVideoMuted = !localVideoMuted;
        boolean videoMuted = localVideoMuted;
        if (callData != null) {
            callData.setMuteVideo(videoMuted);
        }
        MLog.r("本地视频流状态" + (localVideoMuted ? "关闭" : "开启"));
        refreshAllViews();
        SPManager.getInstance().putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera", localVideoMuted);
        applyLocalVideoState();
        RtcManager.getInstance().muteLocalVideo(localVideoMuted);
    }

    public final void changeTopUi() {
        MLog.i("callflow", "changeTopUI");
    }

    public final boolean isLocalVideoOff() {
        return localVideoMuted;
    }

    public SurfaceView localSurfaceView;

    public final void createLocalSurface() {
        // With a beauty engine, the engine supplies the surface; otherwise RtcManager does. The
        // surface is tagged with the user id.
        if (callManager.getBeautyEngine() != null) {
            localSurfaceView = callManager.getBeautyEngine().createLocalSurfaceview();
        } else {
            localSurfaceView = RtcManager.getInstance().createSurfaceView();
        }
        if (localSurfaceView != null) {
            localSurfaceView.setTag(callManager.getUser().getId());
        }
        MLog.i("createLocalSurfaceview:" + localSurfaceView);
    }

    public final void createRemoteSurface() {
        // The remote surface is tagged with the peer id, so peerUser must already be set by
        // setupCallState.
        remoteSurfaceView = RtcManager.getInstance().createSurfaceView();
        if (remoteSurfaceView != null)
            remoteSurfaceView.setTag(peerUser.getId());
    }

    public void joinChannel() {
        // After teardown has begun this does nothing. If the engine is already connected, it only
        // marks connected, so repeated triggers from several status codes join once.
        if (hasHungUp)
            return;
        MLog.r("joinChannel:" + callData.getChannel_no());
        if (RtcManager.getInstance().isConnected()) {
            connected = true;
            //已经加入过了
            MLog.r("already connected:" + callData.getChannel_no());
            return;
        }
        connected = false;
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.channelName = callData.getChannel_no();
        channelInfo.uid = callManager.getUser().getId();
        channelInfo.token = callData.getToken();
        channelInfo.encryptionKey = callData.getType();
        channelInfo.encryptionEnabled = localVideoMuted;
        RtcManager.getInstance().joinChannel(channelInfo);
        // Audio calls push the stored speaker and mute state right after the join request, since
        // no video setup does it for them.
        if (callData.isAudio()) {
            applySpeakerState();
            applyMuteAudio();
        }
    }

    /**
     * 本地预览
     *
     * @param parent
     * @param showSmallExistView
     */
    public void attachPreviewTo(ViewGroup parent, int showSmallExistView) {
        // Replaces whatever child sits at the given index of parent with the local surface,
        // creating the surface if needed and detaching it from any previous parent first. A
        // surface can have only one parent, so this moves it between the dialog and the floating
        // window.
        if (parent == null) {
            return;
        }

        View child = parent.getChildAt(showSmallExistView);
        if (child != null) {
            parent.removeView(child);
        }

        if (localSurfaceView == null) {
            createLocalSurface();
        }

        ViewGroup localContainer = (ViewGroup) localSurfaceView.getParent();
        if (localContainer != null) {
            localContainer.removeView(localSurfaceView);
        }

        parent.addView(localSurfaceView, showSmallExistView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        //需要赋予onTop
        localSurfaceView.setZOrderMediaOverlay(true);
    }

    public View.OnClickListener floatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The close button dismisses the floating window and ends the call. Any other tap in
            // the foreground, with a current activity and context, marks the call narrow, puts the
            // preview back at index 2 of the small container and re-shows the dialog (an audio
            // call also drops its float). In the background, the app is brought to the front
            // instead.
            if (view.getId() == R.id.iv_close) {
                MLog.r("小窗点击关闭通话");
                FloatWindowManager.dismissByTag("floatwindow_call_dialog_tag");
                rejectOrHangUp();
            } else {
                AppCompatActivity activityInfoTemp = RuntimeData.getInstance().getCurrentActivity();
                if (null == activityInfoTemp) {
                    return;
                }
                Context context = RuntimeData.getInstance().getContext();
                if (null == context) {
                    return;
                }
                MLog.i("callflow", "isRunningForeground:" + BaseUtil.isRunningForeground(context) + " activity:" + activityInfoTemp);
                if (BaseUtil.isRunningForeground(context)) {
                    if (callData.isAudio()) {
                        FloatWindowManager.dismissByTag("floatwindow_call_dialog_tag");
                    }
                    callData.setNarrowDialog(true);
                    attachPreviewTo(smallVideoContainer, 2);
                    CallDialogManager.getInstance().showDialogNow(callData);
                } else {
                    BaseUtil.setTopApp(context, true);
                }
            }
        }
    };

    public void showAudioFloatWindow() {
        final Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return;
        }
        // The float is 90×46 dp, placed 105 dp left of the right screen edge (leaving 15 dp beside
        // its width) and 85 dp from the top. The duration text is filled in at once;
        // onDurationChanged keeps it current.
        View floatView = LayoutInflater.from(context).inflate(R.layout.layout_float_audio, null);
        timerText = floatView.findViewById(R.id.tv_timer);
        timerText.setText(callManager.getDurationText());
        ImageView avatar = floatView.findViewById(R.id.iv_avatar);
        imageLoader.displayWithDefault(peerUser.getAvatar_url(), avatar, BaseUtil.getDefaultAvatar(peerUser.getSex()));
        floatView.setOnClickListener(floatClickListener);
        MLog.r("callui", "开始显示悬浮窗");
        FloatWindowManager.with(context)
                .setView(floatView)
                .setWidth(Util.dip2px(90)) //设置控件宽高
                .setHeight(Util.dip2px(46))
                .setX(DisplayHelper.getWidthPixels() - Util.dip2px(105))  //设置控件初始位置
                .setY(Util.dip2px(85))
                .setMoveType(3, 15, 15)  //设置拖动效果
                .setDuration(500, new BounceInterpolator())
                .setDesktopShow(true)        //桌面显示
                .setTag("floatwindow_call_dialog_tag")
                .show();
        // The dialog is hidden without teardown, and for audio the RTC listener is removed
        // altogether while the float is up.
        dismissForFloatWindow();
        RtcManager.getInstance().setEventListener(null);
    }

    public void showVideoFloatWindow() {
        final Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            MLog.d("callstate", "showAnchorFloatWindow context == null ");
            return;
        }
        View floatView = LayoutInflater.from(context).inflate(R.layout.layout_float_anchor, null);
        ImageView closeView = floatView.findViewById(R.id.iv_close);
        ImageView coverSmall = floatView.findViewById(R.id.iv_float_cover_small);
        MLog.d("callui", "showAnchorFloatWindow isRemoteMuteVideo: " + remoteVideoMuted);
        // The floating cover is shown when the local camera is muted. The local preview moves into
        // the float container at index 1, and the float window is bounded to that surface.
        if (localVideoMuted) {
            coverSmall.setVisibility(View.VISIBLE);
        }
        RelativeLayout localLayout = floatView.findViewById(R.id.rl_floatvideo_container);
        attachPreviewTo(localLayout, 1);
        MLog.e("============ ", "view count " + localLayout.getChildCount());
        floatView.setOnClickListener(floatClickListener);
        closeView.setOnClickListener(floatClickListener);
        MLog.r("callflow", "开始显示悬浮窗");
        FloatWindowManager.with(context)
                .setView(floatView)
                .setBoundView(localSurfaceView)
                .setLeftRatio(0, 0.25f)
                .setTopRatio(0, 0.32f)
                .setRightRatio(0, 0.75f)
                .setBottomRatio(0, 0.28f)
                .setMoveType(3, 0, 10)
                .setDuration(500, new BounceInterpolator())
                .setDesktopShow(true)        //桌面显示
                .setTag("floatwindow_call_dialog_tag")
                .show();
        dismissForFloatWindow();
        // The video float keeps the lighter agoraListener, so remote mute changes are still
        // recorded while the dialog is hidden.
        RtcManager.getInstance().setEventListener(agoraListener);
    }

    public final void startAgoraMedia(boolean isAudio, boolean muted) {
        if (isAudio) {
            RtcManager.getInstance().startMedia("video", muted);
        } else {
            RtcManager.getInstance().startMedia("audio", true);
        }
    }

    public synchronized void dismissForFloatWindow() {
        // Calls the parent dismiss directly, bypassing this class's dismiss. The RTC channel,
        // presenter binding, timers and guards therefore stay as they are, and the call keeps
        // running behind the floating window. An event is then posted.
        super.dismiss();
        MLog.d("callevent", "fa chu .EventBus.CALL_DIALOG_SHOW_FLOAT_WINDOW");
        EventBus.getDefault().post(62);
    }

    public void showToolFloatOrAudio() {
        if (callData.isAudio()) {
            showAudioFloatWindow();
        } else {
            showVideoFloatWindow();
        }
    }

    /**
     * On the main thread the call ends directly; from any other thread doEndCall is posted to the
     * main thread.
     */
    public synchronized void endCall() {
        if (Util.isMainThread()) {
            doEndCall();
        } else {
            ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    doEndCall();
                }
            });
        }
    }

    /**
     * Action codes carried through the permission callback into handleAction, which branches on
     * them.
     */
    private static final int JUMP_VIDEO_CALL_ACCEPT = 122;
    private static final int JUMP_VIDEO_CALL_AUTO_ACCEPT = 125;
    private static final int JUMP_VIDEO_CALL = 121;
    private static final int JUMP_DIAMOND_RECHARGE = 123;
    private static final int JUMP_AUDIO_CALL = 124;
    private static final int JUMP_VIDEO_CALL_WAIT = 126;

    public final void handleAction(int action) {
        if (hasHungUp)
            return;
        PluginManager pluginm = PluginManager.getInstance();
        // If the plugin is not ready, a progress indicator shows and this returns. The callback
        // re-enters handleAction with the same action once a non-null plugin arrives and the host
        // is still alive; the hasHungUp check at the top stops re-entry after the call has ended.
        boolean ok = pluginm.requestPlugin(
                new RequestDataCallback<PluginB>() {
                    @Override
                    public void dataCallback(PluginB obj) {
                        if (isHostDestroyed()) {
                            return;
                        }
                        if (obj != null) {
                            handleAction(action);
                        }
                    }
                });
        if (!ok) {
            showProgress();
            return;
        }
        hideProgress();
        // An already connected engine only gets this dialog re-registered as its listener, for
        // example after returning from the floating window. Otherwise the engine is initialised
        // from scratch.
        if (RtcManager.getInstance().isConnected()) {
            connected = true;
            //已经加入过了
            MLog.i("callflow", "permissonStrictCheck ivDialogClose");
            RtcManager.getInstance().setEventListener(this);
        } else {
            initAgora();
        }
        // Recharge sends the accept. The audio path dispatches the current action under the
        // callData lock unless the call is closed. Accept previews and connects. An outgoing call
        // first prepares the call when it has no id yet, then previews. Auto-accept only previews.
        // Waiting previews, then either connects (if already accepted) or starts the wait
        // countdown.
        synchronized (this) {
            if (action == JUMP_DIAMOND_RECHARGE) {
                callManager.respond(callData.getId(), "accept");
            } else if (action == JUMP_AUDIO_CALL) {
                synchronized (callData) {
                    if (callData.isClose())
                        return;
                    applyCallAction();
                }
            } else if (action == JUMP_VIDEO_CALL_ACCEPT) {
                showPreview();
                onCallConnected();
            } else if (action == JUMP_VIDEO_CALL) { // 用户主动拨打电话
                if (TextUtils.isEmpty(callData.getId())) {
                    callManager.prepareCall(callData);
                }
                showPreview();
            } else if (action == JUMP_VIDEO_CALL_AUTO_ACCEPT) { // 默认同意
                showPreview();
            } else if (action == JUMP_VIDEO_CALL_WAIT) {
                if (callData.isAccept()) {
                    showPreview();
                    onCallConnected();
                } else {
                    showPreview();
                    startConnectWait();
                }
            }
        }
    }

    public final void initAgora() {
        // The engine is initialised with the configured app id, a flag of 1 for a user who is not
        // a man and 0 otherwise, and this dialog as listener. The encoder size and frame rate are
        // set only when video is not blocked.
        int femaleFlag = !callManager.getUser().isMan() ? 1 : 0;
        RtcManager.getInstance().init(RuntimeData.getInstance().getAppConfig().agoraId, femaleFlag, this);
        RtcManager.getInstance().setChannelProfile(1);
        if (!EmoticonRepository.getInstance().isVideoBlocked()) {
            RtcManager.getInstance().setVideoEncoderConfig(callManager.getVideoWidth(), callManager.getVideoHeight(), callManager.getVideoFrameRate());
        }
        startAgoraMedia(false, true);
    }

    public final void refreshPreviewVisibility() {
        // Video only. Hides the local surface and shows the small avatar and close marker when the
        // camera is muted and local video sits in the small window; the camera button's selected
        // state mirrors the mute flag.
        if (callData.isAudio()) {
            return;
        }
        if (localSurfaceView != null) {
            localSurfaceView.setVisibility(localVideoMuted ? SurfaceView.INVISIBLE
                    : SurfaceView.VISIBLE);
        }
        if (localIsMe) {
            smallAvatar.setVisibility(localVideoMuted ? View.VISIBLE : View.INVISIBLE);
            smallCloseView.setVisibility(localVideoMuted ? View.VISIBLE
                    : View.INVISIBLE);
        }
        cameraSettingView.setSelected(localVideoMuted);
    }

    public final void showPreview() {
        // Video only, and only before the engine connects. The preview is added to the small
        // container at index 2 only when the surface has no parent yet, so a repeated call does
        // not add it twice. The preview then starts through the beauty engine or RtcManager with
        // the stored mute flag.
        if (callData.isAudio()) {
            return;
        }
        if (RtcManager.getInstance().isConnected()) {
            MLog.i("chatdialog", "isconnected " + localSurfaceView);
            return;
        }
        MLog.i("chatdialog", "previewMySelf " + localSurfaceView);
        if (localSurfaceView == null) {
            createLocalSurface();
        }

        if (localSurfaceView.getParent() == null)
            smallVideoContainer.addView(localSurfaceView, 2,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        smallVideoContainer.setVisibility(View.VISIBLE);

        boolean muteVideo = isLocalVideoOff();
        startAgoraMedia(true, muteVideo);
        if (callManager.getBeautyEngine() != null) {
            callManager.getBeautyEngine().setFaceunityPreview((AgoraSurfaceView) localSurfaceView,
                    callManager.getUser().getId(), muteVideo, null, -1, 4);
        } else {
            RtcManager.getInstance().setupLocalPreview(
                    localSurfaceView, callManager.getUser().getId(), muteVideo);
        }
        refreshPreviewVisibility();
    }

    public final void onCallConnected() {
        // Clears the price and dialog tips, stops the timeout countdown and ringing, and swaps the
        // background video for the static background before joining.
        if (null != topInfoView) {
            topInfoView.setPriceTip("");
        }
        showDialogTip("");
        if (localVideoMuted) {
            MLog.r("默认关闭摄像头 ");
        } else {
            MLog.r("默认开启摄像头 ");
        }
        resetTimeout();
        callManager.stopRinging();
        changeTopUi();
        if (videoView != null) {
            videoView.release();
            videoView.setVisibility(View.GONE);
            rootLayout.setBackgroundResource(R.mipmap.bg_call_dialog);
            if (null != thumbView) {
                thumbView.setVisibility(View.VISIBLE);
            }
        }
        // Audio joins directly. Video first reclaims a surface left in the floating window and
        // then builds the surfaces, which joins inside setupVideoSurfaces. Audio then hides the
        // video containers and surfaces.
        if (callData.isAudio()) {
            joinChannel(); // 加入频道
        } else {
            recoverFloatSurface();
            setupVideoSurfaces();
        }

        if (callData.isAudio()) {
            smallVideoContainer.setVisibility(View.INVISIBLE);
            if (null != localSurfaceView) {
                localSurfaceView.setVisibility(View.INVISIBLE);
            }
            if (null != remoteSurfaceView) {
                remoteSurfaceView.setVisibility(View.INVISIBLE);
            }
        } else {
            smallVideoContainer.setVisibility(View.VISIBLE);
        }
        refreshAllViews();
    }

    public final void recoverFloatSurface() {
        // If a floating window with this tag exists and its view is a SurfaceView, that surface is
        // detached and reused as the local surface, so the existing preview survives. The floating
        // window is dismissed in either case.
        FloatWindowView floatWindowView = FloatWindowManager
                .getByTag("floatwindow_call_dialog_tag");
        if (floatWindowView != null) {
            View recyledView = floatWindowView.getView();
            if (recyledView instanceof SurfaceView) {
                ViewParent viewParent = recyledView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) viewParent;
                    viewGroup.removeView(recyledView);
                }
                localSurfaceView = (SurfaceView) recyledView;
            }

            FloatWindowManager.dismissByTag("floatwindow_call_dialog_tag");

        }
    }

    public final void setupVideoSurfaces() {
        int uidme = callManager.getUser().getId();
        int uidPeer = peerUser.getId();
        // A fresh local surface gets the full local-plus-remote video setup, with the beauty
        // engine or RtcManager. A reused surface, such as one reclaimed from the float, only
        // re-applies its mute state and rebinds the remote view. Both branches place the surfaces,
        // repaint the mute states and then join.
        if (remoteSurfaceView == null) {
            createRemoteSurface();
        }
        MLog.i("setVideoSurfaceView");
        if (localSurfaceView == null) {
            // create one
            createLocalSurface();

            attachVideoSurfaces();
            refreshVideoViews();

            final boolean isMuteVideo = isLocalVideoOff();
            MLog.r("setFaceunityPreview");
            if (callManager.getBeautyEngine() != null) {
                callManager.getBeautyEngine().setFaceunityPreview((AgoraSurfaceView) localSurfaceView,
                        uidme, isMuteVideo, remoteSurfaceView, uidPeer,
                        3);
            } else {
                RtcManager.getInstance().setupVideo(localSurfaceView, uidme, isMuteVideo, remoteSurfaceView, uidPeer,
                        3);
            }

            joinChannel();
        } else {
            MLog.i("setVideoSurfaceView 333");
            // re-parent this

            attachVideoSurfaces();
            refreshVideoViews();

            final boolean isMuteVideo = isLocalVideoOff();
            RtcManager.getInstance().muteLocalVideo(isMuteVideo);
            RtcManager.getInstance().setRemoteView(remoteSurfaceView, uidPeer);

            joinChannel();
        }
    }

    public final void resetTimeout() {
        // Passing null removes every pending message and callback, which cancels both the timeout
        // and the connect-wait countdowns.
        timerHandler.removeCallbacksAndMessages(null);
        timeoutText.setVisibility(View.INVISIBLE);
        timeCount = 0;
    }

    public final void attachVideoSurfaces() {
        // Index 2 of each container is the slot for a video surface; it is cleared first so each
        // container holds at most one surface there. The surface in the small window gets
        // media-overlay z-order so it draws above the big one.
        if (bigVideoContainer.getChildAt(2) != null) {
            bigVideoContainer.removeViewAt(2);
        }
        if (smallVideoContainer.getChildAt(2) != null) {
            smallVideoContainer.removeViewAt(2);
        }

        if (localIsMe) {
            // 远端视频显示在大窗
            if (remoteSurfaceView != null) {
                bigVideoContainer.addView(remoteSurfaceView, 2,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                remoteSurfaceView.setZOrderMediaOverlay(false);
            }

            if (localSurfaceView != null) {
                smallVideoContainer.addView(localSurfaceView, 2,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                localSurfaceView.setZOrderMediaOverlay(true);
            }
        } else {
            // 本地视频显示在大窗
            if (localSurfaceView != null) {
                bigVideoContainer.addView(localSurfaceView, 2,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                localSurfaceView.setZOrderMediaOverlay(false);
            }

            if (remoteSurfaceView != null) {
                smallVideoContainer.addView(remoteSurfaceView, 2,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                remoteSurfaceView.setZOrderMediaOverlay(true);
            }
        }
    }

    @Override
    public synchronized void dismiss() {
        // The event is posted even when teardown has already run.
        EventBus.getDefault().post(44);
        MLog.r("dismiss(" + callData.getId() + ")");
        if (hasFinished) {
            MLog.r("dismissEnd(hasFinish " + callData.getId() + ")");
            return;
        }
        // Teardown order matters: the interceptor and timers go first, then the window hides, and
        // only then is the RTC listener cleared and the presenter detached.
        callManager.setInterceptor(null);
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
        }

        if (null != delayCloseTimer) {
            delayCloseTimer.cancel();
        }
        if (isShowing())
            super.dismiss();

        RtcManager.getInstance().setEventListener(null);

        if (connected && callData.isCan_comment()) {
            EmoticonRepository.getInstance().clearRecord(callData.getId());
        }
        connected = false;
        hasFinished = true;
        callManager.attachView(null);
        MLog.r("dismissEnd(" + callData.getId() + ")");
        // A small incoming call still displayed when this dialog closes is promoted to a full
        // dialog of its own.
        if (null != smallCallData && smallDialogView.hasSmallDialog()) {
            hideSmallDialog();
            CallDialogManager.getInstance().showDialogNow(smallCallData);
        }

        if (balanceDialog != null)
            balanceDialog.dismiss();
    }


    public void showSmallDialog(AgoraDialog agoraDialog) {
        if (smallDialogView == null || agoraDialog == null) {
            return;
        }
        // While this call is accepted, a second incoming call is hung up straight away instead of
        // being shown. Otherwise its role is computed when both users are known, and it is shown
        // and remembered as smallCallData.
        if (callData != null && callData.isAccept()) {
            smallDialogView.hide();
            callManager.hangUp(agoraDialog.getId(), false);
            return;
        }

        if (callManager.getUser() != null && agoraDialog.getSender() != null) {
            boolean caller = agoraDialog.getSender().getId() == callManager.getUser().getId();
            agoraDialog.setICall(caller);
        }
        smallCallData = agoraDialog;
        smallDialogView.showDialog(agoraDialog);
    }

    public void hideSmallDialog() {
        MLog.d("callui", "hideSmallDialog " + (smallDialogView == null));
        MLog.d("callui", "smallAgoraDialog " + smallCallData);
        if (null != smallDialogView && smallCallData != null) {
            smallDialogView.hide();
        }
    }

    public final void refreshVideoViews() {
        applyLocalVideoState();
        applyRemoteVideoState();
    }

    public final void swapVideoViews() {
        // Unlike attachVideoSurfaces, the surfaces are re-added at the end of each container
        // without an index, after being detached from whatever parent they had. The z-order
        // follows the small window, and the mute painters then redraw for the new orientation.
        localIsMe = !localIsMe;
        if (callData != null) {
            callData.setLocalIsMe(localIsMe);
        }
        if (bigVideoContainer.getChildAt(2) != null) {
            bigVideoContainer.removeViewAt(2);
        }
        if (smallVideoContainer.getChildAt(2) != null) {
            smallVideoContainer.removeViewAt(2);
        }

        removeFromParent(remoteSurfaceView);
        removeFromParent(localSurfaceView);

        if (localIsMe) {
            if (remoteSurfaceView != null) {
                bigVideoContainer.addView(remoteSurfaceView);
                remoteSurfaceView.setZOrderMediaOverlay(false);
            }
            if (localSurfaceView != null) {
                smallVideoContainer.addView(localSurfaceView);
                localSurfaceView.setZOrderMediaOverlay(true);
            }
        } else {
            if (localSurfaceView != null) {
                bigVideoContainer.addView(localSurfaceView);
                localSurfaceView.setZOrderMediaOverlay(false);
            }
            if (remoteSurfaceView != null) {
                smallVideoContainer.addView(remoteSurfaceView);
                remoteSurfaceView.setZOrderMediaOverlay(true);
            }
        }
        refreshVideoViews();
    }

    public final void checkFloatPermissionAndStart() {
        final Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return;
        }
        // With the overlay permission granted, the float opens at once. Otherwise the system
        // request runs, and on success the float opens only if the call has not been closed or
        // cancelled in the meantime.
        if (FloatPermissionUtil.hasPermission(context)) {
            showToolFloatOrAudio();
        } else {
            //设置一个请求权限的回调监听
            FloatActivity.request(context, new PermissionListener() {
                @Override
                public void onSuccess() {
                    MLog.r("callflow", "请求悬浮窗权限成功");
                    if (callData == null || callData.isClose() || callData.isCancel()) {
                        return;
                    }
                    showToolFloatOrAudio();
                }

                @Override
                public void onFail() {
                    MLog.r("callflow", "请求悬浮窗权限失败");
                    FloatWindowManager.dismissByTag("floatwindow_call_dialog_tag");
                }
            });
        }
    }

    public final void removeFromParent(View view) {
        // Exceptions thrown while removing the view are swallowed, so the callers always go on to
        // re-add it.
        if (view != null && view.getParent() != null) {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
            }
        }
    }

    public final void showStatusText(int resId, boolean toast) {
        // Looks up the string resource and shows it only when toast is true; with false nothing is
        // displayed.
        showToastIf(getContext().getResources().getString(resId), toast);
    }

    public final void showToastIf(String text, boolean show) {
        if (show) {
            showToast(text);
        }
    }

    public final synchronized void applyCallAction() {
        // The role is refreshed only when both users are known; otherwise the previous value is
        // kept. Local mute and speaker state are copied in before dispatching on the action.
        if (callManager.getUser() != null && callData.getSender() != null)
            isCaller = callData.getSender().getId() == callManager.getUser()
                    .getId();
        callData.setICall(isCaller);
        callData.setMuteVideo(localVideoMuted);
        callData.setMuteAudio(localAudioMuted);
        callData.setSpeakerOpen(speakerOn);

        MLog.r("callflow", "changeState action:" + callData.getAction() + " id:" + callData.getId());
        // Accept hangs up any displayed small incoming call and then connects. Close cancels on
        // the server and ends. Cancel, reject and timeout toast the server body and end. A fresh
        // "call" resets the countdown and rebuilds the call state.
        if (callData.isAccept()) {
            if (null != smallCallData && smallDialogView != null && smallDialogView.hasSmallDialog()) {
                smallDialogView.hide();
                MLog.d("callui", "viewSmallDialog.getId " + smallDialogView.getId());
                callManager.hangUp(smallCallData.getId(), true);
            }
            onCallConnected();
        } else if (callData.isClose()) {
            callManager.cancelCall(callData.getId());
            endCall();
        } else if (callData.isCancel()) {
            showToast(callData.getBody());
            endCall();
        } else if (TextUtils.equals(callData.getAction(), "reject")) {
            showToast(callData.getBody());
            endCall();
        } else if (callData.isCall()) {
            resetTimeout();
            setupCallState();
        } else if (TextUtils.equals(callData.getAction(),
                "timeout")) {
            showToast(callData.getBody());
            MLog.r("超时对方未接听,ws 下发timeout后关闭 ");
            endCall();
        }
    }

    public final void startTimeoutCountdown() {
        // Runs only for a non-zero timeout on a call that is not waiting. It shows the full value,
        // for example 30, and posts the first tick one second later.
        if (callData.getTimeout() != 0 && !callData.isWait()) {
            timeoutText.setVisibility(View.VISIBLE);
            timeoutText.setText(getContext().getString(R.string.call_dialog_timeout_cal, "" + callData.getTimeout()));
            timerHandler.sendEmptyMessageDelayed(TIMEOUT_ACTION, 1000);
        }
    }

    @Override
    public void agoraStatus(int status, int uid, String msg) {
        MLog.i("agora:", "status:" + status + " uid:" + uid
                + " reason:" + msg);
        switch (status) {
            case -1: {
                String strRemind = "声网出错了:" + status + " reason:" + msg;
                if (MLog.debug) {
                    showToast(strRemind);
                }
                MLog.r(strRemind);
                break;
            }
            case 1:
                MLog.r("我加入中");
                showStatusText(R.string.call_connecting, false);
                break;
            // After joining, the role is set. A call closed meanwhile ends here instead of
            // reporting the join.
            case 2:
                MLog.r("我已加入");
                RtcManager.getInstance().setClientRole(1);
                showStatusText(R.string.waiting_other_party_join, false);
                if (callData.isClose()) {
                    endCall();
                    break;
                }
                callManager.reportJoinChannel(callData.getId(), "" + callManager.getUser().getId(), callData.getChannel_no());
                break;
            case 3:
                MLog.r("对方加入");
                connected = true;
                showStatusText(R.string.call_voice_begin, true);
                callManager.stopRinging();
                callManager.reportJoinChannel(callData.getId(), String.valueOf(uid), callData.getChannel_no());
                callManager.reportConnected(callData.getId());
                break;
            case 4:
                MLog.r("对方离线");
                callManager.reportLeave(callData.getId(), String.valueOf(uid), callData.getChannel_no());
                // If the peer leaves while this side did not hang up, the call is flagged in the
                // presenter cache and closed with reason "timeout" when msg is "1" or "passive"
                // otherwise, then ended locally.
                if (!userHangUp) {
                    showToast(R.string.call_user_leave);
                    callManager.getCache().put("videoCallId" + callData.getId(), Boolean.TRUE);
                    String action = msg.equals("1") ? "timeout" : "passive";
                    callManager.closeCall(callData.getId(), action);
                    closedLocally = true;
                    endCall();
                }
                break;
            case 5:
                MLog.r("对方静音");
                remoteAudioMuted = true;
                callData.setRemoteMuteAudio(true);
                setAudioStateVisible(true);
                break;
            case 6:
                MLog.r("对方取消静音");
                showToast(R.string.remote_audio_mute_cancle);
                remoteAudioMuted = false;
                callData.setRemoteMuteAudio(false);
                setAudioStateVisible(false);
                break;
            case 11://正在连接
                showStatusText(R.string.call_connecting, false);
                break;
            case 12:
                MLog.r("已连");
                showStatusText(R.string.call_connected, true);
                break;
            case 13://正在重连
                MLog.r("重连");
                showStatusText(R.string.call_reconnecting, false);
                break;
            case 14://连接失败
                MLog.r("连接失败");
                showToast(R.string.call_connect_fail);
                endCall();
                break;
            case 15:
                MLog.r("操作失败");
                showToast(R.string.call_operate_fail);
                break;
            case 21:
                MLog.r("callflow", "界面收到视频第一帧");
                break;
            case 22:
                MLog.r("对方关闭摄像头");
                if (!callData.isAudio()) {
                    remoteVideoMuted = true;
                    callData.setRemoteMuteVideo(true);
                    applyRemoteVideoState();
                }
                break;
            case 23:
                MLog.r("对方打开摄像头");
                if (!callData.isAudio()) {
                    remoteVideoMuted = false;
                    callData.setRemoteMuteVideo(false);
                    applyRemoteVideoState();
                }
                break;
            case 24: {
                // msg must hold an integer, which Integer.valueOf parses. State 3 joins an open
                // call unless video is blocked, and while blocked joins only audio calls. State 4
                // starts the beauty engine when there is one.
                int state = Integer.valueOf(msg);
                if (state == 3) {
                    if (!callData.isClose() && !EmoticonRepository.getInstance().isVideoBlocked()) {
                        joinChannel();
                        break;
                    }
                    if (!callData.isClose() && callData.isAudio()) {
                        joinChannel();
                    }
                    break;
                }
                if (state == 4 && callManager.getBeautyEngine() != null) {
                    callManager.getBeautyEngine().start();
                }
                break;
            }
            case 32:
                showToastIf("当前网络不佳,可能影响通话", false);
                // 继续执行加入频道
            case 25:
                joinChannel();
                break;
            case 29:
                MLog.r("警告:" + status + " reason:" + msg + " uid:" + uid);
                break;
            case 30:
                MLog.r("加入频道警告:" + msg);
                showStatusText(R.string.call_join_channel_warn, false);
                break;
            case 33:
                MLog.r("beauty", "美颜sdk处理视频第一帧完成");
                // This status joins only an open, accepted call whose msg parses to 3.
                if (Integer.valueOf(msg).intValue() == 3 && !callData.isClose() && callData.isAccept()) {
                    joinChannel();
                }
                break;
            case 35:
                MLog.r("我离开了频道");
                MLog.i("localSurfaceView ", "AGORA_LEAVE_CHANNEL ");
                // This is the dismissal that doEndCall leaves to the leave-channel event when the
                // engine was connected.
                dismiss();
                break;
            case 36:
            case 37: {
                MLog.r("摄像头初始化:" + msg);
                User user = callManager.getUser();
                if (status == 37 && user != null) {
                    showToast("相机打开失败，请重启app，如果还出现请重启手机");
                }
                break;
            }
            case 38:
                // Every event with this code also re-checks the camera. When neither side's
                // quality text applies, the status line falls back to waiting for the peer while
                // not connected.
                checkBackgroundCamera();
                if (uid == 0) {
                    if (msg.equals("bad")) {
                        showToastIf("当前网络较差,可能影响通话", false);
                    } else if (connected) {
                        showToastIf("", true);
                    } else {
                        showStatusText(R.string.waiting_other_party_join, false);
                    }
                } else {
                    if (msg.equals("bad")) {
                        showToastIf("对方网络较差,可能影响通话", false);
                    } else if (connected) {
                        showToastIf("", true);
                    } else {
                        showStatusText(R.string.waiting_other_party_join, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void agoraStatus(int status, int uid, String msg, CallbackPayload payload) {
        RtcEventDispatcher.agoraStatus(this, status, uid, msg, payload);
    }

    public final void checkBackgroundCamera() {
        //音频情况下直接返回
        if (null != callData && callData.isAudio()) return;

        if (hasHungUp)
            return;
        final boolean isMute = localVideoMuted;
        if (callManager.getBeautyEngine() != null) {
            boolean cameraLocked = EmoticonRepository.getInstance().isCameraLocked();
            if (!cameraLocked && RtcManager.getInstance().isConnected()) {
                callManager.getBeautyEngine().cameraReTryPermissions(true);
            }
        } else {
            // The first sighting in the background stamps the time. On the first check after
            // returning, the stamp is consumed. For example, leaving at 0 ms and returning at 2000
            // ms gives 2000 > 1500, so an unmuted, unlocked camera is switched twice with a 100 ms
            // pause, ending on the original camera.
            if (backgroundSince == 0 && RuntimeData.getInstance().isBack()) {
                backgroundSince = System.currentTimeMillis();
            }
            if (backgroundSince > 0 && !RuntimeData.getInstance().isBack()) {
                long now = System.currentTimeMillis();
                long interval = now - backgroundSince;
                backgroundSince = 0;
                callData.setNarrowDialog(false);
                if (interval > 1500 && !isMute && !EmoticonRepository.getInstance().isCameraLocked()) {
                    MLog.d("camera", "后台切换进来的 ");
                    try {
                        RtcManager.getInstance().switchCamera();
                        Thread.sleep(100);
                        RtcManager.getInstance().switchCamera();
                    } catch (Exception e) {
                    }
                }
            }

            // A call reopened from the floating window (narrow flag set by the float click) gets
            // the same double switch once. The flag is cleared before the switch, so the next
            // check skips it.
            if (!isMute && callData.isNarrowDialog() && backgroundSince == 0 && !EmoticonRepository.getInstance().isCameraLocked()) {
                callData.setNarrowDialog(false);
                backgroundSince = 0;
                MLog.d("camera", "小窗进来的 ");
                RtcManager.getInstance().switchCamera();
                RtcManager.getInstance().switchCamera();
            }
        }
    }


    public final void setAudioStateVisible(boolean visible) {
        // Looked up on the dialog each time. The layout must contain this id, because the result
        // is not null-checked.
        findViewById(R.id.tv_audio_state).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void joinChannelFail() {
        MLog.r("joinChannelFail:" + callData.getChannel_no());
        showToast(R.string.call_join_channel_fail);
        endCall();
    }

    public final void rejectOrHangUp() {
        // The caller, or any side once connected, marks the hang-up as its own and rejects if the
        // answer view is still answering, or hangs up otherwise. An unconnected callee rejects.
        // closedLocally then stops doEndCall from sending a second request.
        if (isCaller || RtcManager.getInstance().isConnected()) {
            userHangUp = true;
            if (null != answerView && answerView.isAnswering()) {
                callManager.respond(callData.getId(),
                        "reject");
            } else {
                callManager.hangUp(callData.getId(), false);
            }
        } else {
            callManager.respond(callData.getId(),
                    "reject");
        }
        closedLocally = true;
        endCall();
    }


    @Override
    public void showAcceptWait() {
        showProgress(R.string.video_chat_accetp_wait, false, false);
    }

    public final void hangUp() {
        // The host's close hook runs before anything else; doEndCall calls it again during
        // teardown.
        if (null != callListener) {
            callListener.close();
        }
        userHangUp = true;
        callManager.hangUp(callData.getId(), false);
        closedLocally = true;
        endCall();
    }

    /**
     * 展示通话提示文字
     *
     * @param tip
     */
    public final void showDialogTip(String tip) {
        // Null or empty hides the tip view. Other text is rendered as HTML, with inline images
        // loaded through HtmlImageGetter.
        if (TextUtils.isEmpty(tip)) {
            dialogTipText.setVisibility(View.GONE);
        } else {
            dialogTipText.setText(Html.fromHtml(tip, new HtmlImageGetter(
                    dialogTipText, 20, 15), null));
            dialogTipText.setVisibility(View.VISIBLE);
        }
    }

    public BeautyOptionsDialog beautyDialog;
    /**
     * Last callback handed to PermissionManager, compared by identity in doEndCall.
     */
    public PermissionCallback permissionCallback;
    /**
     * Set by every path that has already sent a close, reject or hang-up request, so that
     * doEndCall does not send another.
     */
    public boolean closedLocally = false;

    @Override
    public synchronized void show() {
        MLog.r("show()");
        super.show();
        // Each show also starts the presenter's call timer.
        callManager.getCallTimer().startTimer();
        if (null == delayCloseTimer) {
            // A negative delay falls back to 2 seconds, so a delay of -1 gives a 2000 ms timer.
            // When the timer finishes, the call is hung up through the presenter only if the
            // dialog is still showing and no hang-up has started.
            int delayTime = callData.getDelay_time();
            if (delayTime < 0) {
                delayTime = 2;
            }
            delayCloseTimer = new CountDownTimer(delayTime * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (isShowing()) {
                        if (!hasHungUp) {
                            callManager.hangUpCall(callData, false);
                        }
                    }
                }
            };
        } else {
            delayCloseTimer.cancel();
        }
        delayCloseTimer.start();
        MLog.r("showEnd");
    }

}
