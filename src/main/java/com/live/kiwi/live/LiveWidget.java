/*
 * Runs the broadcaster's side of a live room: it builds the room screen, asks for permissions, and
 * on a grant starts the local camera. Starting the camera means loading a plugin, setting up the
 * video engine, attaching and previewing the local surface, joining the room's channel, then
 * binding room info and starting a one-second duration timer. The presenter pushes chat, barrage,
 * gift, rank, room-status and rectify updates back through the LiveWidgetView methods. The engine
 * reports numeric status codes to agoraStatus, and some codes trigger a leave-and-rejoin of the
 * channel. onDestroy tears this down in a fixed order: timer, preview, presenter room exit, engine
 * leave and destroy, a wait for the beauty camera, then view release.
 */
package com.live.kiwi.live;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.EmoticonTextView;
import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseWidget;
import com.app.calldialog.listener.CallDialogListener;
import com.app.dialog.ConfirmDialog;
import com.app.listener.SingleClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.plugin.PluginB;
import com.app.presenter.ImageLoader;
import com.app.screen.ScreenAdapter;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.MLog;
import com.app.util.StatusBarHelper;
import com.app.views.GiftView;
import com.app.xagora.AgoraStatusCallback;
import com.app.xagoravideo.AgoraVideoManager;
import com.faceunity.ui.BeautyControlView;
import com.kaisengao.likeview.like.KsgLikeView;
import com.live.kiwi.R;
import com.live.kiwi.dialog.MoreMenuDialog;
import com.live.kiwi.liveonlineuser.LiveOnlineUserDialog;
import com.live.kiwi.ranking.LiveRankingDialog;
import com.live.kiwi.userdetail.LiveUserDetailsDialog;
import com.live.kiwi.views.LiveTopView;
import com.live.kiwi.views.StationGiftView;
import com.luck.picture.lib.tools.DoubleUtils;
import com.tmmoliao.livemessage.adapter.RoomChatAdapter;
import com.tmmoliao.livemessage.views.RoomChatView;
import com.tmmoliao.livemessage.views.VipChatView;
import com.tmmoliao.livemessage.views.VipOnlineNoticeView;
import com.bravatro.barrage.adapter.BarrageAdapter;
import com.bravatro.barrage.adapter.BarrageAdapterListener;
import com.bravatro.barrage.ui.BarrageView;
import com.bravatro.kiwi.util.LiveUtils;
import com.bravatro.kiwi.util.NobleUtil;

import io.agora.rtc.mediaio.AgoraSurfaceView;
import k.i.w.i.m.upgrade_remind.LiveUpgradeRemindDialog;

import java.util.List;
import java.util.Map;

import app.api.EmoticonRepository;
import app.rtc.ChannelInfo;
import app.voicecall.CallDialogManager;
import app.voicecall.DurationFormatter;
import mvp.BasePresenter;
import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionManager;
import plugin.PluginManager;

public class LiveWidget extends BaseWidget
        implements CallDialogListener, AgoraStatusCallback, LiveWidgetView {

    /**
     * Set from the runtime background flag by updateBackgroundState and cleared by
     * clearBackgroundState and bindRoomInfo; onResume asks the presenter to resume the live only
     * while it is true.
     */
    private boolean wasBackground;
    /**
     * Local camera surface, created lazily by attachLocalVideo and kept at child index 0 of
     * videoContainer; releaseVideo hides it and onDestroy drops the reference.
     */
    protected SurfaceView localSurfaceView;
    private LiveTopView topView;

    private LinearLayout sideAdLayout;
    private LinearLayout topAdLayout;
    public ImageView menuButton;
    public ImageView sendGiftButton;
    public ImageView shareButton;
    public TextView fakeInputBox;
    private ChatInput2 chatInput;
    public RoomChatView chatView;
    private VipChatView vipChatView;
    private VipOnlineNoticeView vipNoticeView;
    private MoreMenuDialog moreMenuDialog;
    public LinearLayout moreViewContainer;
    private Room room;
    private FrameLayout videoContainer;
    private KsgLikeView likeView;
    private BarrageView barrageView;
    private BarrageView.Options barrageOptions;
    private BarrageChatAdapter barrageAdapter;
    private StationGiftView stationGiftView;
    private View rectifyLayout;
    private TextView rectifyText;
    /**
     * Volatile so the value written in onDestroy is seen by the plugin-load callback in
     * startLocalVideo, whichever thread that callback runs on.
     */
    private volatile boolean isDestroyed = false;
    /**
     * Set in onDestroy before the channel is left, so rejoinChannel ignores status callbacks that
     * arrive during teardown instead of joining again.
     */
    private boolean isReleased = false;
    private LiveOnlineUserDialog onlineUserDialog;
    private LiveRankingDialog rankingDialog;
    private LiveUserDetailsDialog userInfoDialog;
    private GiftView giftView;
    private ConfirmDialog closeDialog;
    /**
     * Loaded once in initBarrage and handed to each barrage item's text view when it is bound.
     */
    private Map<String, Emoticon> emoticonMap;
    private ImageLoader imageLoader;
    private BeautyControlView beautyView;

    /**
     * Worker thread that ticks once a second; at most one is kept, since startTimer interrupts the
     * previous one before replacing it.
     */
    private Thread refreshThread = null;
    /**
     * Seconds counted by the timer thread and read on the main thread for display; the timer
     * thread resets it to 0 when it is interrupted.
     */
    private int elapsedSeconds = 0;

    public LiveWidget(Context context) {
        super(context);
    }

    public LiveWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    /**
     * Created lazily by getPresenter; most methods below dereference it without a null check.
     */
    private LivePresenter livePresenter;

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter and the image loader only on the first call; onCreateContent calls
        // livePresenter.initRoom directly, so this must have run before content is created.
        if (livePresenter == null) {
            livePresenter = new LivePresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return livePresenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.layout_live_widget);
        videoContainer = (FrameLayout) findViewById(R.id.zhubo_live_video);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        // The widget parameter must be a Room; without one the method returns before the remaining
        // views are looked up, leaving those fields null.
        room = (Room) getParam();
        if (room == null) {
            return;
        }
        // The room is handed to the presenter before any view that reads room data is bound.
        livePresenter.initRoom(room);

        topView = (LiveTopView) findViewById(R.id.live_top_view);
        topView.setCallBack(topCallback);
        fakeInputBox = (TextView) findViewById(R.id.item_inputbox_fake); //假输入框
        chatInput = (ChatInput2) findViewById(R.id.chat_input); //表情输入框
        chatInput.setCallback(inputCallback);
        chatInput.setHint("和大家聊聊天～");

        chatView = (RoomChatView) findViewById(R.id.roomChatView); //聊天
        vipChatView = (VipChatView) findViewById(R.id.ll_vip_message); //聊天
        vipNoticeView = (VipOnlineNoticeView) findViewById(R.id.vip_online_notice); //聊天
        sendGiftButton = (ImageView) findViewById(R.id.iv_send_gift); //送礼物按钮
        menuButton = (ImageView) findViewById(R.id.iv_menu); //更多按钮
        shareButton = (ImageView) findViewById(R.id.iv_share); //分享按钮
        giftView = (GiftView) findViewById(R.id.giftview); //礼物面板

        sideAdLayout = (LinearLayout) findViewById(R.id.ll_side_advertising_info); //侧面广告
        topAdLayout = (LinearLayout) findViewById(R.id.ll_top_advertising_info); //top广告


        moreViewContainer = (LinearLayout) findViewById(R.id.more_view_container);//更多的容器
        barrageView = (BarrageView) findViewById(R.id.barrage_view);
        beautyView = (BeautyControlView) findViewById(R.id.beauty_control_view);

        // Clicking the beauty panel goes to clickListener, which hides the panel when it is
        // visible.
        beautyView.setOnClickListener(clickListener);
        beautyView.setHideIvCompare(true);
        beautyView.onResume();
        initBarrage();
        // Registers this widget for call-dialog events; onDestroy clears the listener again.
        CallDialogManager.getInstance().setListener(this);
        likeView = (KsgLikeView) findViewById(R.id.live_view);
        likeView.addLikeImages(heartImages);
        stationGiftView = (StationGiftView) findViewById(R.id.station_giftView);
        // Station gifts are display-only here: click visibility is off and no callback is set.
        stationGiftView.clickVisible = false;
        stationGiftView.setCallBack(null);
        fitVideoToScreen();
        rectifyText = (TextView) findViewById(R.id.tv_rectify);
        rectifyLayout = findViewById(R.id.rl_rectify);
    }

    private void initBarrage() {
        // Reads the emoticon map used by RoomChatHolder, configures the barrage track, and
        // attaches an adapter with no listener; addBarrages later feeds RoomChat lists into it.
        emoticonMap = EmoticonUtil.getEmoticonMap(getContext());
        barrageOptions = new BarrageView.Options()
                .setDensity(7)
                .setDuration(200L)
                .setVerticalMargin(200, 0)
                .setInterval(1)
                .setSpeed(1)
                .setRepeat(true)
                ;
        barrageView.setOptions(barrageOptions);
        barrageView.setAdapter(barrageAdapter = new BarrageChatAdapter(null, getContext()));
    }

    private void fitVideoToScreen() {
        if (videoContainer == null) {
            return;
        }
        // Sizes the video container to the real window width and height in pixels so the camera
        // preview fills the screen, then lets ScreenAdapter adjust the top bar.
        videoContainer.getLayoutParams().width = DisplayHelper.getWindowRealWidth(getContext());
        videoContainer.getLayoutParams().height = DisplayHelper.getWindowRealHeight(getContext());
        ScreenAdapter.getInstance().adaptTopView(mActivity, topView);
    }

    @Override
    protected void addViewAction() {
        // Clicks on the video container go to videoClickListener, so taps on the preview send
        // likes instead of passing through clickListener's id switch.
        setViewOnClick(menuButton, clickListener);
        setViewOnClick(shareButton, clickListener);
        setViewOnClick(fakeInputBox, clickListener);
        setViewOnClick(sendGiftButton, clickListener);
        if (chatView != null) {
            chatView.setRoomChatViewCallback(chatCallback);
        }
        if (giftView != null) {
            giftView.setCallback(giftCallback);
        }
        setViewOnClick(videoContainer, videoClickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Video setup does not start here; it starts only once permissionCallback reports a grant.
        registerPermissionCallback();
        if (giftView != null) {
            // The gift panel is initialised with the room owner's id, so room must be non-null at
            // this point.
            giftView.init(mActivity, room.getUser_id(), "live", true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so that a plugin load finishing later does not restart video on a destroyed
        // widget.
        isDestroyed = true;
        stopTimer();
        // releaseVideo also removes the engine status listener, so status codes raised by the
        // leave below no longer reach agoraStatus.
        releaseVideo();
        MLog.r("live reportAgoraLog start");
        livePresenter.reportAgoraLog(livePresenter.getRoomId());
        MLog.r("live reportAgoraLog end");
        // The presenter reports its log and leaves the room using the room id it holds, before the
        // local engine is touched.
        livePresenter.leaveRoom(livePresenter.getRoomId());
        if (livePresenter.getFaceunityPresenter() != null) {
            livePresenter.getFaceunityPresenter().stop();
        }
        if (chatView != null) {
            chatView.clear();
        }
        // Marked released before the channel is left, so a late leave status cannot make
        // rejoinChannel join again.
        isReleased = true;
        AgoraVideoManager.getInstance().leaveChannel();
        AgoraVideoManager.getInstance().setStatusListener(null);
        // The engine is left, detached from this listener and destroyed in that order;
        // waitCameraRelease then polls until the beauty pipeline says its camera can be released.
        AgoraVideoManager.getInstance().destroy();
        waitCameraRelease();
        CallDialogManager.getInstance().setListener(null);
        if (chatInput != null) {
            chatInput.release();
        }

        if (giftView != null) {
            giftView.release();
        }
        // Child views are removed before the chat view is released and nulled; the chat runnables
        // posted elsewhere re-check chatView for null because of this.
        removeAllViews();
        if (chatView != null) {
            chatView.release();
        }
        chatCallback = null;
        chatView = null;
        if (videoContainer != null) {
            videoContainer.removeAllViews();
        }
        localSurfaceView = null;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    protected void registerPermissionCallback() {
        // Requests permissions under request code 101; permissionCallback handles the result.
        PermissionManager.getInstance().request(101, permissionCallback);
    }

    private void startLocalVideo() {
        // requestPlugin returning false means the plugin is not ready: the callback calls
        // startLocalVideo again once it loads, unless the widget was destroyed or no plugin came
        // back. Only a true return lets the setup below run.
        if (!PluginManager.getInstance().requestPlugin(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onPluginLoaded((PluginB) obj);
            }

            public void onPluginLoaded(PluginB ext) {
                if (isDestroyed) {
                    return;
                }
                if (ext != null) {
                    startLocalVideo();
                }
            }
        })) {
            return;
        }
        // The order matters. The engine is initialised with the configured app id and this widget
        // as status callback, and the role is set. The surface is attached, which creates it,
        // before previewLocalVideo binds it. Only then is the channel joined and the room info
        // bound.
        AgoraVideoManager.getInstance().init(RuntimeData.getInstance().getAppConfig().agoraId, 1, this);
        AgoraVideoManager.getInstance().setClientRole(1);
        attachLocalVideo(videoContainer);
        previewLocalVideo();
        joinChannel(room);
        bindRoomInfo();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resumes the live only when updateBackgroundState last saw the app in the background.
        if (wasBackground) {
            livePresenter.resumeLive();
        }
    }


    private void bindRoomInfo() {
        // Runs at the end of video setup and needs both room and chatView; otherwise the timer and
        // the ads are never started.
        if (room != null && chatView != null) {
            chatView.setRoom(room);
            // The room's owner avatar, id and nickname are overwritten with the current user's, so
            // the top bar shows the logged-in user as the anchor.
            User user = BaseRuntimeData.getInstance().getUser();
            /*房主*/

            room.setAvatar_url(user.getAvatar_url());
            room.setUser_id(user.getId());
            room.setNickname(user.getNickname());
            topView.bindAnchor(room, true);
            // Loads the room's fast messages into the input as quick replies.
            chatInput.setHaveUsefulExpressions(room.getFast_messages());
            wasBackground = false;
            // The displayed duration counts from this call, not from widget creation.
            startTimer();
            // The same room fills two rows: top ads into topAdLayout and side ads into
            // sideAdLayout.
            renderAdvertising(room, true, topAdLayout);
            renderAdvertising(room, false, sideAdLayout);
        }
    }

    private void renderAdvertising(final Room rm, boolean isTop, LinearLayout ll) {
        // Clears the previous icons first, so calling this again replaces them rather than
        // appending.
        ll.removeAllViews();
        List<TagInfo> tagInfos = rm.getSide_advertising_info();
        // The side list is read first and replaced by the top list when isTop is set.
        if (isTop) {
            tagInfos = rm.getTop_advertising_info();
        }
        if (rm == null || tagInfos == null || tagInfos.size() <= 0) {
            return;
        }
        for (final TagInfo tag : tagInfos) {
            ImageView iv = new ImageView(getContext());
            // Each tag becomes a 60dp square icon; top icons get a 6dp left margin and side icons
            // a 6dp top margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayHelper.dp2px(60), DisplayHelper.dp2px(60));
            if (isTop) {
                lp.leftMargin = DisplayHelper.dp2px(6);
            } else {
                lp.topMargin = DisplayHelper.dp2px(6);
            }
            imageLoader.displayImage(tag.getIcon(), iv);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is captured per icon, so each click opens that tag's own URL through
                    // the presenter.
                    livePresenter.openUrl(tag.getClick_url());
                }
            });
            ll.addView(iv, lp);
        }

    }

    /*********************** 定时刷新本地的时间 ****************/
    private void updateTopHearts() {
        // Runs on the main thread for each tick and formats elapsedSeconds with DurationFormatter
        // for the top bar.
        topView.setDuration(DurationFormatter.format(elapsedSeconds));
    }

    private void startTimer() {
        // Interrupts any running timer thread before creating a new one; the interrupted thread
        // leaves through its catch block, which resets elapsedSeconds to 0.
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
        }
        refreshThread = new Thread() {
            public void run() {
                try {
                    while (true) {
                        // The loop only ends through an exception, normally the
                        // InterruptedException that sleep throws when stopTimer or startTimer
                        // interrupts the thread.
                        sleep(1000);
                        // Posts the tick, then counts the second; after about three seconds of
                        // running, elapsedSeconds is 3.
                        sendTick();
                        elapsedSeconds++;
                    }
                } catch (Exception e) {
                    // Any exit from the loop resets the counter, so the next timer starts again
                    // from 0.
                    elapsedSeconds = 0;
                    e.printStackTrace();
                }
            }
        };
        refreshThread.start();
    }


    private void sendTick() {
        Message message = timerHandler.obtainMessage();
        // what = 0 is the only value timerHandler reacts to.
        message.what = 0;
        timerHandler.sendMessage(message);
    }

    private void stopTimer() {
        // Interrupting the thread stops new ticks, and removing all pending messages also drops
        // ticks already queued, so the top bar does not update after stopping.
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
        }
        refreshThread = null;

        timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Built in a field initializer with the no-argument constructor, so it uses the looper of the
     * thread that constructs the widget.
     */
    private Handler timerHandler = new Handler() { //每秒跟新一次 时间戳
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                updateTopHearts();
            }
        }
    };


    /**
     * to attach the created local video view to target container
     *
     * @param container this param is the target parent layout to add the local video surface view,
     *                  the local view is placed at child index 0
     */
    protected void attachLocalVideo(ViewGroup container) {

        // Whatever view sits at index 0 is removed, because that slot is reserved for the local
        // surface.
        View view = container.getChildAt(0);
        if (view != null) {
            container.removeView(view);
        }
        // The surface is created only on first use and reused on later attaches.
        if (localSurfaceView == null) { //创建本地摄像头view
            createLocalVideoView();
        }

        // A view can have only one parent; detaching it first keeps addView from throwing
        // IllegalStateException when the surface is re-attached.
        ViewParent localParent = localSurfaceView.getParent();
        if (localParent != null) {
            ((ViewGroup) localParent).removeView(localSurfaceView);
        }

        container.addView(localSurfaceView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Marks the surface as a media overlay, so it is layered above a plain SurfaceView in the
        // same window.
        localSurfaceView.setZOrderMediaOverlay(true);
    }

    private void createLocalVideoView() {
        // The same isFaceunityEnabled check is used here and in previewLocalVideo, so the beauty
        // path's surface is the one that previewLocalVideo casts to AgoraSurfaceView.
        if (EmoticonRepository.getInstance().isFaceunityEnabled()) {
            localSurfaceView = livePresenter.getFaceunityPresenter().createLocalSurfaceview(); //创建本地的view
        } else {
            localSurfaceView = AgoraVideoManager.getInstance().createLocalSurfaceView(); //创建本地的view
        }
        // Without a beauty panel the method returns before the panel listener and the user-id tag
        // are set.
        if (beautyView == null) {
            return;
        }
        if (livePresenter.getFaceunityPresenter() != null) {
            livePresenter.getFaceunityPresenter().setOnFUControlListener(beautyView);
        }
        // Tags the surface with the current user's id as an Integer.
        localSurfaceView.setTag(Integer.valueOf(BaseRuntimeData.getInstance().getUser().getId()));
        MLog.i("createLocalSurfaceview:" + localSurfaceView);
    }

    private void previewLocalVideo() {
        // Registers for status codes before preview starts; both branches bind the surface to the
        // current user's id.
        AgoraVideoManager.getInstance().setStatusListener(this);
        int uid = BaseRuntimeData.getInstance().getUser().getId();
        if (EmoticonRepository.getInstance().isFaceunityEnabled()) {
            livePresenter.getFaceunityPresenter().setFaceunityPreview((AgoraSurfaceView) localSurfaceView, uid, false, null, -1, 4);
        } else {
            AgoraVideoManager.getInstance().setupLocalVideo(localSurfaceView, uid, false);
        }
    }


    /**
     * to join dialog channel
     */
    public void joinChannel(Room room) {
        // Returns early when already joined, so a rejoin has to leave first, as rejoinChannel
        // does.
        if (AgoraVideoManager.getInstance().isJoined()) {
            /*如果 已经加入了频道 就不加入了*/
            return;
        }
        if (room == null) {
            return;
        }
        // The channel name and token come from the room, and the uid is the current user's id.
        ChannelInfo agoraChannel = new ChannelInfo();
        agoraChannel.channelName = room.getChannel_no();
        agoraChannel.uid = BaseRuntimeData.getInstance().getUserId();
        agoraChannel.token = room.getToken();

        AgoraVideoManager.getInstance().joinChannel(agoraChannel);
    }

    public void releaseVideo() {
        // Stops the preview and detaches the status listener, then hides the surface and saves the
        // beauty settings; the engine is left and destroyed separately in onDestroy.
        MLog.i("createLocalSurfaceview:" + localSurfaceView);
        AgoraVideoManager.getInstance().stopPreview();
        AgoraVideoManager.getInstance().setStatusListener(null);
        if (localSurfaceView != null) {
            localSurfaceView.setVisibility(GONE);
        }
        if (beautyView != null) {
            beautyView.save();
        }
    }

    /**
     * synchronized, so two status callbacks cannot interleave their leave, preview and join steps.
     */
    private synchronized void rejoinChannel() {
        if (isReleased) {
            return;
        }
        if (AgoraVideoManager.getInstance().isJoined()) {
            /*已在频道中则先离开*/
            AgoraVideoManager.getInstance().leaveChannel();
        }
        // Preview is set up again on the existing surface before joining.
        previewLocalVideo();
        joinChannel(room);
    }

    @Override
    public void agoraStatus(int status, int uid, String reason) {
        // Codes -1, 15 and 35 call rejoinChannel. Codes 13 and 32 show a toast. Code 38 retries
        // the camera and, for uid 0 with reason "bad", shows a poor-network toast. The other
        // listed codes log, and codes 24 and 33 also run Integer.valueOf on reason, which throws
        // NumberFormatException for non-numeric text.
        MLog.i("agora:", "status:" + status + " uid:" + uid + " reason:" + reason);
        switch (status) {
            case -1:
                String msg_1 = "live 声网出错了:" + status + " reason:" + reason;
                // The error toast is shown only in debug builds; the log line is always written.
                if (MLog.debug) {
                    showToast(msg_1);
                }
                MLog.r(msg_1);
                rejoinChannel();
                break;
            case 1:
                MLog.r("live 我加入中");
                break;
            case 2:
                MLog.r("live 我已加入");
                break;
            case 3:
                /*有人跟我连接视频*/
                MLog.r("live 对方加入");
                break;
            case 4:
                /*有人和我离开了连接*/
                MLog.r("live 对方离线");
                break;
            case 12:
                MLog.r("live 已连");
                break;
            case 13:
                MLog.r("live 重连");
                showToast("正在重新连接");
                break;
            case 14:
                MLog.r("live 连接失败");
                break;
            case 15:
                MLog.r("live 操作失败");
                rejoinChannel();
                break;
            case 21:
                MLog.r("dev_one", "live 界面收到视频第一帧");
                break;
            case 22:
                /*对方关闭了视频流*/
                MLog.r("live 对方关闭摄像头");
                break;
            case 23:
                /*打开了视频流*/
                MLog.r("live 对方打开摄像头");
                break;
            case 24:
                Integer.valueOf(reason).intValue();
                break;
            case 29:
                MLog.r("live 警告:" + status + " reason:" + reason + " uid:" + uid);
                break;
            case 30:
                MLog.r("live 加入频道警告:" + reason);
                break;
            case 32:
                showToast("当前网络不佳");
                MLog.r("live 当前网络不佳");
                break;
            case 33:
                MLog.r("dev_two", "live 美颜sdk处理视频第一帧完成");
                Integer.valueOf(reason).intValue();
                break;
            case 35:
                /*当前用户离开了频道*/
                MLog.r("live 我离开了频道");
                rejoinChannel();
                break;
            case 36:
            case 37:
                MLog.r("live 摄像头初始化:" + reason);
                break;
            case 38:
                // reason.equals needs a non-null reason on code 38.
                retryCamera();
                if (uid == 0) {
                    if (reason.equals("bad")) {
                        showToast("当前网络不佳");
                        MLog.r("live 前网络不佳");
                    }
                } else {
                    if (reason.equals("bad")) {

                    }
                }
                break;
            default:
                break;
        }
    }

    public void retryCamera() {
        // Does nothing without a beauty presenter or while a call is active, and asks for the
        // camera again only while in the channel.
        if (livePresenter.getFaceunityPresenter() == null || EmoticonRepository.getInstance().isInCall()) {
            return;
        }
        if (AgoraVideoManager.getInstance().isJoined()) {
            MLog.r("live 摄像头被抢占了，重新抢回来");
            livePresenter.getFaceunityPresenter().cameraReTryPermissions(true);
        }
    }

    private void waitCameraRelease() {
        if (livePresenter != null && livePresenter.getFaceunityPresenter() != null) {
            // Sleeps 500 ms before each check; e.g. if the camera reports ready on the third
            // check, this waits about 1500 ms.
            do {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!livePresenter.getFaceunityPresenter().faceunityCameraIsReadyRelease());
        }
    }

    /**
     * Clicking a chat line opens the sender's details for this room; a null chat or sender is
     * ignored.
     */
    private RoomChatAdapter.Callback chatCallback = new RoomChatAdapter.Callback() {
        @Override
        public void onItemClick(RoomChat chat) {
            if (chat == null) {
                return;
            }
            User sender = chat.getSender();
            if (sender == null) {
                return;
            }
            showUserInfo(sender, livePresenter.getRoomId());
        }
    };

    /**
     * Only a grant starts video; both denial paths just log, leaving the preview empty.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {

        @Override
        public void onPermissionsGranted(int requestCode) {
            MLog.r(" live 有摄像头权限");
            startLocalVideo();
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<PermissionItem> perms) {
            MLog.r(" live 没有摄像头权限");
        }

        @Override
        public void onForceDenied(int requestCode) {
            MLog.r(" live没有摄像头权限");
        }
    };

    LiveTopView.TopCallback topCallback = new LiveTopView.TopCallback() {
        @Override
        public void onRoomClick(Room room) {

        }

        @Override
        public void onOnlineNumClick() {
            // The dialog is created once, but the online users are reloaded for the current room
            // on every click.
            if (onlineUserDialog == null) {
                onlineUserDialog = new LiveOnlineUserDialog(getActivity());
            }
            onlineUserDialog.loadUsers(livePresenter.getRoomId(), true);
            onlineUserDialog.show();
        }

        @Override
        public void onFollowClick(int userId) {

        }

        @Override
        public void onClose() {
            MLog.r("手动关闭直播间");
            showCloseDialog();
        }

        @Override
        public void onUserFollow(User user, String roomId, boolean isAnchor) {
            if (user == null) {
                return;
            }
            // isAnchor is passed on as the dialog's showMute flag.
            showUserInfo(user, roomId, isAnchor);
        }

        @Override
        public void onTopInfoClick(Room room) {
            if (room == null) {
                return;
            }
            // The ranking dialog is created once and searched with the room id as a string on each
            // click.
            if (rankingDialog == null) {
                rankingDialog = new LiveRankingDialog(getContext());
            }
            rankingDialog.searchUser(room.getId() + "", true);
            rankingDialog.show();
        }
    };

    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap on the video adds one heart animation and sends a like count of 1.
            if (v.getId() == R.id.zhubo_live_video) {
                likeView.addFavor();
                livePresenter.sendLike(1);
                return;
            }
        }
    };

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // One listener serves several views and picks the action by view id.
            if (v.getId() == R.id.item_inputbox_fake) {
                showChatInput();
            } else if (v.getId() == R.id.iv_share) {
                shareRoom();
            } else if (v.getId() == R.id.iv_menu) {
                if (room == null) {
                    return;
                }
                showMoreMenu();
            } else if (v.getId() == R.id.beauty_control_view) {
                if (livePresenter.getFaceunityPresenter() == null) {
                    return;
                }
                // Clicking the beauty panel only hides it; the more menu's onBeauty is what shows
                // it.
                if (beautyView != null && beautyView.getVisibility() == VISIBLE) {
                    beautyView.setVisibility(GONE);
                }
            } else if (v.getId() == R.id.iv_send_gift) {
                if (room == null || giftView == null) {
                    return;
                }
                // The gift panel is targeted at this room before it is shown.
                giftView.setOptionId(room.getId());
                giftView.show();
            }
        }
    };

    private ConfirmDialog.Callback closeCallback = new ConfirmDialog.Callback() {
        @Override
        public void onConfirm(String item, String extra) {

            MLog.r("live 主播主动关闭直播");
            // Confirming asks the presenter to close the live; the screen itself is torn down
            // later, in onLiveEnd.
            livePresenter.closeLive();
            if (chatInput != null) {
                chatInput.hideKeyboard();
            }
        }

        @Override
        public void onCancel(String item) {

        }
    };

    @Override
    public void onLiveEnd() {
        // Stops the VIP views and the timer, opens the finish page for this room, releases the
        // presenter and finishes the screen.
        if (vipChatView != null) {
            vipChatView.stop();
        }
        if (vipNoticeView != null) {
            vipNoticeView.stop();
        }
        stopTimer();
        livePresenter.getRouter().openFinishLive(livePresenter.getRoomId(), false);
        livePresenter.release();
        finish();
    }

    @Override
    public void onStationGift(final Gift gift) {
        // Gifts are queued, then the view is asked to show the next one.
        if (stationGiftView != null && gift != null) {
            stationGiftView.enqueue(gift);
        }
        stationGiftView.showNext();
    }

    @Override
    public void onRankUpdate(final RoomRank rank) {
        if (topView != null) {
            // The rank is bound 200 ms later on the top view's queue.
            topView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topView.bindRank(rank, true);
                }
            }, 200);
        }
    }


    @Override
    public void onRoomUpdate(final Room room) {
        // LiveUtils.postWhenReady schedules the update; the runnable re-checks topView because it
        // runs later.
        LiveUtils.postWhenReady(topView, new Runnable() {
            @Override
            public void run() {
                if (topView == null) {
                    return;
                }
                topView.updateRoom(room);
            }
        });
    }


    @Override
    public void onCloseRequest() {
        // Closes the live directly, without the confirmation dialog that onKeyDown and the close
        // button use.
        livePresenter.closeLive();
    }

    @Override
    public void updateBackgroundState() {
        // Copies the runtime's background flag so that the next onResume knows whether to resume
        // the live.
        wasBackground = BaseRuntimeData.getInstance().isBack();
    }

    @Override
    public void clearBackgroundState() {
        wasBackground = false;
    }

    @Override
    public void addChatMessages(final List<RoomChat> chat) {
        if (chatView == null) {
            return;
        }
        // Posted to the chat view's queue; the null check inside is needed because onDestroy nulls
        // chatView.
        chatView.post(new Runnable() {
            @Override
            public void run() {
                if (chatView != null) {
                    chatView.addMessages(chat);
                }
            }
        });
    }


    @Override
    public void showVipChat(final Room room) {
        if (vipChatView == null) {
            return;
        }
        // Posted like chat messages, but the runnable does not re-check vipChatView.
        vipChatView.post(new Runnable() {
            @Override
            public void run() {
                vipChatView.setVisibility(VISIBLE);
                vipChatView.show(room);
            }
        });
    }

    @Override
    public void showVipOnlineNotice(Room room) {
        if (vipNoticeView == null) {
            return;
        }
        // Unlike showVipChat, this runs on the calling thread without posting.
        vipNoticeView.setVisibility(VISIBLE);
        vipNoticeView.show(room);
    }

    @Override
    public void showChatToast(RoomChat roomChat) {
        // The nickname and content are joined with no separator, e.g. "Ann" and "joined" give
        // "Annjoined".
        String msg = roomChat.getSender().getNickname() + roomChat.getContent();
        showToast(msg);
    }

    @Override
    public void addBarrages(List<RoomChat> chat) {
        // Barrage chats are handed to the adapter created in initBarrage; before that they are
        // dropped.
        if (barrageAdapter != null) {
            barrageAdapter.addList(chat);
        }
    }


    @Override
    public void onBarrageMessage(BarrageMessage rcMessage) {

    }

    @Override
    public void onRoomStatus(Room room) {
        // Status 4 shows the rectify overlay with the room's description, and any other status
        // hides it; status 2 also opens the finish page and closes the screen.
        if (room != null) {
            setRectifyState(room.getStatus() == 4, room.getDescribe());
        }
        if (room != null && room.getStatus() == 2) {
            livePresenter.getRouter().openFinishLive(room.getId(), false);
            finish();
        }
    }

    @Override
    public void onAgoraDialog(AgoraDialog agoraSuiDialog) {

    }

    @Override
    public void onLevelUpgrade(LevelUpgradeInfo info) {
        // Each upgrade builds and shows a new dialog.
        if (getContext() == null) {
            return;
        }
        LiveUpgradeRemindDialog dialog = new LiveUpgradeRemindDialog(getContext());
        dialog.setUpgradeInfo(info);
        dialog.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation instead of leaving and consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCloseDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 分享
     */
    private void shareRoom() {
        // Share parameters carry the type "live", the presenter's room id and the room owner's id.
        ShareParam shareParam = new ShareParam();
        shareParam.setType("live");
        shareParam.setId(livePresenter.getRoomId());
        shareParam.setRoom_user_id(room.getUser_id());
        livePresenter.getRouter().showShareMenu(shareParam);
    }

    private void showMoreMenu() {
        if (mActivity == null) {
            return;
        }
        // The dialog and its listener are created once; setTarget refreshes the room id on every
        // show.
        if (moreMenuDialog == null) {
            moreMenuDialog = new MoreMenuDialog(mActivity);
            moreMenuDialog.setMenuListener(new MoreMenuDialog.MenuListener() {
                @Override
                public void onBeauty() {
                    if (beautyView != null) {
                        moreMenuDialog.dismiss();
                        if (livePresenter.getFaceunityPresenter() != null) {
                            beautyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

        }
        moreMenuDialog.setTarget(room.getId(), 0);
        moreMenuDialog.show();
    }

    /**
     * 关闭房间
     */
    private void showCloseDialog() {
        // Created once; the confirm colour is set on each show.
        if (closeDialog == null) {
            closeDialog = new ConfirmDialog(getContext(), "确定要关闭直播吗？", "", closeCallback);
        }
        closeDialog.setConfirmColor(0xFF9543FE);
        closeDialog.show();
    }

    public void showChatInput() {
        // Shows the chat input with the keyboard and hides the bottom button row;
        // inputCallback.onHide reverses this.
        chatInput.setVisibility(VISIBLE);
        chatInput.showKeyboard();
        moreViewContainer.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to the chat input first, then dispatched as usual.
        if (chatInput != null) {
            chatInput.dispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void addChatMessage(RoomChat roomChat) {
        // Unlike addChatMessages, this adds the message directly on the calling thread.
        if (chatView == null) {
            return;
        }
        chatView.addMessage(roomChat);
    }

    private ChatInput2.Callback inputCallback = new ChatInput2.Callback() {
        @Override
        public void onSend(int chatType, String content) {
            // Repeated sends within the fast double-click window are dropped.
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }
            if (content == null || chatInput == null) {
                return;
            }
            // chatType 0 is passed as true, and any other type as false.
            livePresenter.sendMessage(chatType == 0, content);
            chatInput.setContent("");

            if (chatView != null) {
                // The scroll is posted so it runs after the pending UI work, and it re-checks
                // chatView because onDestroy can null it.
                chatView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatView == null) {
                            return;
                        }
                        chatView.scrollToBottom();
                    }
                });
            }

        }

        @Override
        public void onHide() {
            // Restores the bottom button row when the input hides.
            setVisibility(moreViewContainer, VISIBLE);
            chatInput.setVisibility(GONE);
        }
    };

    /**
     * The six heart drawables that likeView animates on each like.
     */
    Integer[] heartImages = {R.mipmap.heart0, R.mipmap.heart1, R.mipmap.heart2, R.mipmap.heart3, R.mipmap.heart4, R.mipmap.heart5};

    GiftView.Callback giftCallback = new GiftView.Callback() {
        @Override
        public void onGiftClick(Gift gift) {
            // The gift panel is hidden before the gift is sent for this room's owner with the
            // "live" source.
            setVisibility(giftView, GONE);
            LiveUtils.sendGift(gift, room.getId(), "live", room.getUser_id());
        }
    };


    private void showUserInfo(User user, String roomId) {
        showUserInfo(user, roomId, true);
    }

    private void showUserInfo(User user, String roomId, boolean showMute) {
        // A new dialog is built for each call and replaces the field.
        userInfoDialog = new LiveUserDetailsDialog(getContext());
        userInfoDialog.loadUser(user.getId(), roomId, showMute);
        userInfoDialog.show();
    }

    /**
     * Barrage adapter whose items all use one layout and a RoomChatHolder.
     */
    public class BarrageChatAdapter extends BarrageAdapter<RoomChat> {

        public BarrageChatAdapter(BarrageAdapterListener<RoomChat> linstener, Context context) {
            super(linstener, context);
        }

        @Override
        public BarrageAdapter.BarrageViewHolder onCreateViewHolder(View view, int viewType) {
            return createHolder(view, viewType);
        }

        public RoomChatHolder createHolder(View view, int viewType) {
            return new RoomChatHolder(view);
        }

        @Override
        public int getItemLayout(RoomChat data) {
            return R.layout.item_barrage_normal;
        }
    }

    public class RoomChatHolder extends BarrageAdapter.BarrageViewHolder<RoomChat> {
        private AnsenImageView avatarView;
        private TextView nameText;
        private EmoticonTextView contentText;
        private View rootView;
        private View itemRoot;
        private AnsenImageView avatarBgView;
        private ImageView vipBadge;

        /**
         * Binds the item's avatar, frame, name, content and badge views once per holder.
         */
        RoomChatHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            avatarView = (AnsenImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            contentText = (EmoticonTextView) itemView.findViewById(R.id.tv_content);
            rootView = itemView.findViewById(R.id.rootview);
            avatarBgView = (AnsenImageView) itemView.findViewById(R.id.iv_avatar_bg);
            vipBadge = itemView.findViewById(R.id.iv_vip);
        }

        @Override
        protected void onBind(RoomChat data) {

            // Every branch below sets the stroke, name colour, shadow and padding, so a bind
            // leaves no styling from an earlier bind of the same holder.
            contentText.setEmoticonMap(emoticonMap);
            contentText.setContent(data.getContent());
            nameText.setText(data.getSender().getNickname());
            imageLoader.loadAvatar(data.getSender().getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
            rootView.setBackgroundResource(NobleUtil.getBarrageBackground(data.getSender().getNoble_level()));
            // A non-empty noble frame URL shows the frame image and picks colours by noble level;
            // levels 4, 5, 6 and 7 each get their own colours, and all other levels use the
            // default colours.
            if (!TextUtils.isEmpty(data.getSender().getNoble_frame_url())) {
                avatarBgView.setVisibility(VISIBLE);
                imageLoader.loadImage(data.getSender().getNoble_frame_url(), avatarBgView);
                avatarView.setStrokeWidth(DisplayHelper.dp2px(1));
                if (data.getSender().getNoble_level() == 4) {
                    avatarView.setStrokeColor(0xFF00BBD7);
                    nameText.setTextColor(0xFFA7E1ED);
                    contentText.setShadowLayer(10,1,1, Color.parseColor("#00000000"));
                } else if (data.getSender().getNoble_level() == 5) {
                    avatarView.setStrokeColor(0xFFE260DA);
                    nameText.setTextColor(0xFFFFAAFD);
                    contentText.setShadowLayer(10,1,1, Color.parseColor("#00000000"));
                } else if (data.getSender().getNoble_level() == 6) {
                    avatarView.setStrokeColor(0xFFFFF18D);
                    nameText.setTextColor(0xFFFFF37C);
                    contentText.setShadowLayer(10,2,2, Color.parseColor("#E61111"));
                } else if (data.getSender().getNoble_level() == 7) {
                    avatarView.setStrokeColor(0xFFFFFFFF);
                    nameText.setTextColor(0xFFFFF37C);
                    contentText.setShadowLayer(10,2,2, Color.parseColor("#E61111"));
                } else {
                    avatarView.setStrokeColor(0xFF8786C9);
                    nameText.setTextColor(0xFFA7E1ED);
                    contentText.setShadowLayer(10,1,1, Color.parseColor("#00000000"));
                }

                // Framed items use 50dp left padding against 40dp without a frame, leaving room
                // for the frame around the avatar.
                rootView.setPadding(DisplayHelper.dp2px(50), DisplayHelper.dp2px(5), DisplayHelper.dp2px(15), DisplayHelper.dp2px(5));
            } else {
                contentText.setShadowLayer(10,1,1, Color.parseColor("#00000000"));
                avatarView.setStrokeWidth(DisplayHelper.dp2px(1));
                avatarView.setStrokeColor(0xFF8786C9);
                nameText.setTextColor(0xFFA7E1ED);
                rootView.setPadding(DisplayHelper.dp2px(40), DisplayHelper.dp2px(6), DisplayHelper.dp2px(15), DisplayHelper.dp2px(6));
                avatarBgView.setVisibility(GONE);
            }
            // The VIP badge shows only when the sub-noble icon URL is non-empty.
            if(!TextUtils.isEmpty(data.getSender().getSub_noble_icon_url())){
                vipBadge.setVisibility(VISIBLE);
                imageLoader.loadImage(data.getSender().getSub_noble_icon_url(),vipBadge);
            }else{
                vipBadge.setVisibility(GONE);
            }
            // The click listener is set on every bind, so it always points at the current data.
            itemRoot.setOnClickListener(v -> bindClick(data, v));

        }

        private void bindClick(RoomChat model, View v) {
            openSenderProfile(model, v);
        }

        private void openSenderProfile(RoomChat model, View v) {
            // Uses the room id carried by the chat itself, not the widget's room.
            showUserInfo(model.getSender(), model.getRoom_id());
        }
    }

    @Override
    public void onRectifyStart(RoomChat roomChat) {
        MLog.d("dev_three", "主播端整改");
        setRectifyState(true, roomChat.getContent());
    }

    @Override
    public void onRectifyEnd(RoomChat roomChat) {
        MLog.d("dev_three", "主播端关闭了整改");
        setRectifyState(false, roomChat.getContent());
    }

    private void setRectifyState(boolean visible, String content) {
        // Shared by both rectify messages and onRoomStatus; visibility and text are always set
        // together.
        setVisibility(rectifyLayout, visible);
        setText(rectifyText, content);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches this view hides a visible beauty panel before normal handling.
        if (beautyView != null && beautyView.getVisibility() == VISIBLE) {
            beautyView.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }
}
