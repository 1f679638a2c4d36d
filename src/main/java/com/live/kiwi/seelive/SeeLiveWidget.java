/*
 * Runs the viewer screen for a list of live rooms. A ViewPager2 shows one page per room, and one
 * remote video view that sits outside the pages is reused for every room. A page change, a
 * gift-banner tap or an event jump ends in switchToRoom, which waits for the plugin, swaps the
 * bound page holder and asks the presenter to enter the room. The presenter answers through the
 * LiveRoomView callbacks, and onRoomUpdate merges the fresh data into currentRoom and joins or
 * switches the RTC channel. currentRoom, currentHolder, currentIndex and pagerPosition are shared
 * state that these paths keep in step. An incoming call leaves the channel, and onResume re-enters
 * the room once the call screen returns.
 */
package com.live.kiwi.seelive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenFrameLayout;
import com.app.activity.BaseWidget;
import com.app.calldialog.listener.CallDialogListener;
import com.app.dialog.CommonDialog;
import com.app.share.ShareManager;
import com.app.helper.RoomInfoHelper;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.listener.ViewClickListener;
import com.app.plugin.PluginB;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.xagora.AgoraStatusCallback;
import com.app.xagoravideo.AgoraEngine;
import com.kaisengao.likeview.like.KsgLikeView;
import com.live.kiwi.R;
import com.live.kiwi.dialog.ExitDialog;
import com.live.kiwi.dialog.LiveCallDialog;
import com.live.kiwi.dialog.MoreMenuDialog;
import com.live.kiwi.dialog.RoomStatusDialog;
import com.live.kiwi.liveonlineuser.LiveOnlineUserDialog;
import com.live.kiwi.userdetail.LiveUserDetailsDialog;
import com.live.kiwi.views.StationGiftView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.tmmoliao.livemessage.adapter.RoomChatAdapter;
import com.tmmoliao.livemessage.views.RoomChatView;
import com.tmmoliao.livemessage.views.VipChatView;
import com.tmmoliao.livemessage.views.VipOnlineNoticeView;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.util.LiveUtils;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.api.EmoticonRepository;
import app.rtc.ChannelInfo;
import app.voicecall.CallDialogManager;
import controller.DataCache;
import executor.ExecutorHolder;
import mvp.BasePresenter;
import plugin.PluginManager;

/**
 * 观看直播
 */
public class SeeLiveWidget extends BaseWidget implements CallDialogListener, AgoraStatusCallback, LiveRoomView {
    /**
     * initial scroll offset of the video container
     */
    protected int savedScrollX;
    /**
     * Vertical half of the offset captured in initViews before any scrolling; onScrolled shifts
     * the container with the list and resetVideoPosition scrolls it back to
     * savedScrollX/savedScrollY.
     */
    protected int savedScrollY;
    /**
     * Built in setAdapter over the shared liveRooms list; whenever a room is inserted into that
     * list (gift jump or event 50) it is notified before the pager moves to the new index.
     */
    protected RoomPagerAdapter roomAdapter;
    /**
     * Taken from DataCache under "live_rooms" in onCreateContent; a null result finishes the
     * screen at once, and onDestroy sets it back to null, so late callbacks that read it depend on
     * it still being set.
     */
    private LiveRoomP liveRooms;
    /**
     * Created lazily by addRemoteVideo and kept for every room; it is added to the container only
     * while it has no parent, so a room switch rebinds the same surface to a new anchor uid.
     */
    protected SurfaceView remoteVideoView;
    protected FrameLayout videoContainer;
    /**
     * Index into liveRooms.getRooms() of the room on screen; starts at the list's selected index
     * and is set by applyPosition or the gift jump before switchToRoom reads it, including in
     * switchToRoom's own delayed retry.
     */
    protected int currentIndex = 0;
    protected ViewPager2 roomPager;
    /**
     * Last page the page-change callback acted on; it starts at 0, so when the screen opens on
     * index 0 a selection of page 0 only uncovers the video and switchToRoom is called directly
     * instead.
     */
    protected int pagerPosition;
    /**
     * Created on the first getPresenter call; initViews and setAdapter already read it, so it has
     * to exist before onCreateContent runs.
     */
    protected SeeLivePresenter presenter;
    /**
     * Replaced on every getPresenter call; used for ad icons, the image form of the recharge guide
     * and the share icon bitmap.
     */
    protected ImageLoader imageLoader;
    /**
     * The RecyclerView that ViewPager2 keeps as its first child, used to find a page's item view
     * by position and to read the scroll state.
     */
    protected RecyclerView roomRecycler;
    /**
     * 当前房间数据
     */
    private Room currentRoom;
    /**
     * Holder of the page on screen, read from the item view's tag; it is released before another
     * holder is bound, in startCallFlow and in onDestroy.
     */
    private RoomPagerAdapter.RoomHolder currentHolder;

    /**
     * Overlay of the page shown before the last video reset; resetVideoPosition makes it visible
     * again so the old page stays covered, then replaces it with offlineMask.
     */
    public ImageView previousMask;

    /**
     * Read when a deferred plugin load completes in joinAgoraChannel; while it is true the retried
     * join is dropped.
     */
    private boolean joinCancelled = false;
    /**
     * Set by startCallFlow when a call takes over the engine; showPendingCall hands the call on
     * only while it is true, and onResume uses it to reload the room before clearing it.
     */
    private boolean pendingCallResume = false;
    // set when the video reset was requested while the list was still scrolling
    private boolean pendingScrollReset = false;
    /**
     * Copied from BaseRuntimeData.isBack() in onLeaveRoom; while it is set, the next onResume only
     * asks the presenter to resume the room and skips the rest, and switchToRoom clears it.
     */
    private boolean resumeRoomPending = false;

    /**
     * Timer behind the hot-recommend progress ring; it is cancelled and nulled on room change, in
     * hideRecommendHot and in onDestroy.
     */
    CountDownTimer hotCountdown;
    /**
     * Blocks startHotCountdown so that another RecommendHot update while a countdown runs does not
     * start a second timer; cleared when the timer finishes or is hidden.
     */
    private boolean hotCountdownRunning = false;
    /**
     * Overlay of the current page (currentHolder.overlay); shown when the anchor drops offline or
     * a call is being restored, hidden once resetVideoPosition runs after the first frame or the
     * one-second delay.
     */
    public ImageView offlineMask;

    /**
     * 点击礼物跳转到对应直播间
     */
    private StationGiftView stationGiftView;
    /**
     * Drawables handed to the like view in initViews; each onLikeStart floats one of them.
     */
    Integer[] heartImages = {R.mipmap.heart0, R.mipmap.heart1, R.mipmap.heart2, R.mipmap.heart3, R.mipmap.heart4, R.mipmap.heart5};
    /**
     * Holds the message of the last full-room dialog; once it is non-empty, every later onResume
     * finishes the screen.
     */
    private String exitReason;
    /**
     * Wall-clock time at which switchToRoom last entered a room; handleExit measures the stay from
     * here.
     */
    private long enterTime;

    public ImageView menuButton;
    /**
     * Built on the first menu tap and reused; its report listener reads currentRoom when invoked,
     * so it reports whichever room is current at that moment.
     */
    private MoreMenuDialog moreMenuDialog;

    public SeeLiveWidget(Context context) {
        super(context);
    }

    public SeeLiveWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeeLiveWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        // The layout has to be in place before initViews looks up views; the status bar colour is
        // set to transparent here.
        loadLayout(R.layout.see_live_widget);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        liveRooms = (LiveRoomP) DataCache.getInstance().get("live_rooms", true);
        // With no cached room list there is nothing to page through, so the screen finishes before
        // it registers with EventBus or touches any view.
        if (liveRooms == null) {
            finish();
            return;
        }
        currentIndex = liveRooms.getSelectIndex();
        // onDestroy unregisters this subscriber; onEventMainThread is the only handler.
        EventBus.getDefault().register(this);
        initViews();
    }

    protected void initViews() {
        recommendHotLayout = findViewById(R.id.fl_recommend_hot);
        hotProgress = findViewById(R.id.cpb_recommend_hot_progress);
        sideAdLayout = findViewById(R.id.ll_side_advertising_info);
        topAdLayout = findViewById(R.id.ll_top_advertising_info);
        videoContainer = findViewById(R.id.fl_live_video);

        // Records the container's starting offset before any list scroll moves it;
        // resetVideoPosition restores exactly this pair.
        savedScrollX = videoContainer.getScrollX();
        savedScrollY = videoContainer.getScrollY();

        firstRechargeGuide = findViewById(R.id.svga_first_recharge_guide);
        roomPager = findViewById(R.id.vp2);
        setAdapter(roomPager);
        // The cast relies on ViewPager2 holding its RecyclerView as child 0; the scroll listener
        // and switchToRoom's findViewByPosition both use it.
        roomRecycler = (RecyclerView) roomPager.getChildAt(0);
        roomRecycler.addOnScrollListener(scrollListener);

        roomPager.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        roomPager.registerOnPageChangeCallback(pageChangeListener);

        stationGiftView = findViewById(R.id.station_giftView);
        stationGiftView.clickVisible = true;
        stationGiftView.setCallBack(stationGiftCallback);

        // Posted so the pager has laid out its pages first. At index 0, setCurrentItem would not
        // change the page and onPageSelected would only uncover the video, so the room is entered
        // directly; for any other index the page change reaches applyPosition and enters it.
        post(new Runnable() {
            @Override
            public void run() {
                if (currentIndex == 0) {
                    switchToRoom(currentIndex);
                } else {
                    roomPager.setCurrentItem(currentIndex, false);
                }
            }
        });
        // The swipe guide stays up until the user taps it or the room list first comes to rest;
        // both paths mark it as shown.
        if (presenter.isGuideShown()) {
            setVisibility(R.id.view_trans_bg, View.VISIBLE);
            setVisibility(R.id.iv_tip, View.VISIBLE);
        }
        fakeInputBox = findViewById(R.id.item_inputbox_fake);
        chatInput = findViewById(R.id.chat_input);
        chatInput.setCallback(chatInputCallback);
        roomChatView = findViewById(R.id.roomChatView);
        vipChatView = findViewById(R.id.ll_vip_message);
        vipNoticeView = findViewById(R.id.vip_online_notice);
        sendGiftButton = findViewById(R.id.iv_send_gift);
        shareButton = findViewById(R.id.iv_share);
        menuButton = findViewById(R.id.iv_menu);
        moreViewContainer = findViewById(R.id.more_view_container);
        giftView = findViewById(R.id.giftview);
        likeView = findViewById(R.id.live_view);
        likeView.addLikeImages(heartImages);
        // Sizes the video container to the real window width and height from DisplayHelper.
        adjustVideoSize();
    }

    /**
     * The adapter is built over liveRooms itself rather than a copy, so rooms inserted into that
     * list appear after notifyDataSetChanged.
     */
    public void setAdapter(ViewPager2 pager) {
        roomAdapter = new RoomPagerAdapter(liveRooms, getActivity(), presenter);
        pager.setAdapter(roomAdapter);
        roomAdapter.bindPager(roomPager);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The gift panel is set up only after super.onAfterCreate has run; it may be missing from
        // the layout, hence the null check.
        if (giftView != null) {
            giftView.init(mActivity, -1, "live", true);
        }
    }

    @Override
    protected void addViewAction() {
        // Every tap here goes to clickListener, which dispatches on the view id.
        setViewOnClick(sendGiftButton, clickListener);
        setViewOnClick(menuButton, clickListener);
        setViewOnClick(shareButton, clickListener);
        setViewOnClick(fakeInputBox, clickListener);
        setViewOnClick(sendGiftButton, clickListener);
        setViewOnClick(R.id.iv_tip, clickListener);
        setViewOnClick(R.id.svga_first_recharge_guide, clickListener);
        // The gift panel and chat view callbacks are attached only when those views exist in the
        // layout.
        if (giftView != null) {
            giftView.setCallback(giftCallback);
        }
        if (roomChatView != null) {
            roomChatView.setRoomChatViewCallback(chatCallback);
        }

        setViewOnClick(recommendHotLayout, clickListener);
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before the base pause runs.
        if (chatInput != null) {
            chatInput.hideKeyboard();
        }
        super.onPause();
        // While in a channel, the anchor's remote video is muted for the pause; onResume unmutes
        // it under the same checks, and micMuted records the last value sent.
        if (AgoraEngine.getInstance().isInChannel() && currentRoom != null && currentRoom.getUser_id() > 0) {
            micMuted = true;
            AgoraEngine.getInstance().setRemoteVideoMuted(currentRoom.getUser_id(), micMuted);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onLeaveRoom ran with the back flag set, resuming only asks the presenter to resume
        // the room; the call restore, swipe and unmute steps below are skipped.
        if (resumeRoomPending) {
            presenter.resumeRoom();
            return;
        }
        // A full-room message left exitReason set, so coming back to this screen closes it; the
        // steps below still run after finish().
        if (!TextUtils.isEmpty(exitReason)) {
            finish();
        }
        // Back from a call: the video is covered and the current room is re-entered 500 ms later
        // through refreshCurrentRoom.
        if (pendingCallResume) {
            setVisibility(offlineMask, View.VISIBLE);
            postDelayed(this::refreshCurrentRoom, 500L);
        }
        pendingCallResume = false;
        // Swiping may have been switched off while the keyboard or a panel was open, so it is
        // switched back on here.
        roomPager.setUserInputEnabled(true);
        // Takes back the call listener that showPendingCall cleared before handing a call on.
        CallDialogManager.getInstance().setListener(this);
        if (AgoraEngine.getInstance().isInChannel() && currentRoom != null && currentRoom.getUser_id() > 0) {
            micMuted = false;
            AgoraEngine.getInstance().setRemoteVideoMuted(currentRoom.getUser_id(), micMuted);
        }
    }

    /**
     * from call restore
     */
    private void refreshCurrentRoom() {
        switchToRoom(currentIndex);
    }

    /**
     * Makes room index the active one. If the plugin is not ready it shows progress, and the load
     * callback calls back with the same index once a plugin arrives. A missing list or an
     * out-of-range index returns quietly. If the page is not laid out yet it retries after 2 ms
     * with currentIndex, not index, so callers set currentIndex first. Otherwise the old holder is
     * released, overlays cleared and the new holder bound. The presenter leaves any previous room
     * and enters the new one by anchor id.
     */
    public void switchToRoom(int index) {
        if (!PluginManager.getInstance().requestPlugin(new RequestDataCallback<PluginB>() {
            @Override
            public void dataCallback(PluginB plugin) {
                onPluginLoaded(plugin);
            }

            public void onPluginLoaded(PluginB plugins) {
                if (plugins != null) {
                    switchToRoom(index);
                }
            }
        })) {
            // Returns here; the callback above re-enters with the same index, and a null plugin
            // ends the attempt.
            showProgress();
            return;
        }
        hideProgress();
        // A tip left by showTipForRoom on the previous room is hidden here.
        setVisibility(R.id.tv_toast_tip, View.GONE);

        if (roomRecycler == null || liveRooms == null || liveRooms.getRooms() == null) {
            return;
        }
        if (index < 0 || index >= liveRooms.getRooms().size()) {
            return;
        }

        // Entering a room cancels any resume request that onLeaveRoom left behind.
        resumeRoomPending = false;
        View itemView = roomRecycler.getLayoutManager().findViewByPosition(index);
        // Right after setCurrentItem or notifyDataSetChanged the item view may not be attached
        // yet, so the switch is retried on a short delay until it is.
        if (itemView == null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    MLog.e("live", "postDelayed itemView == null");
                    switchToRoom(currentIndex);
                }
            }, 2);
            return;
        }

        // Only one holder is live at a time, so the old page is released before the new one is
        // bound.
        if (currentHolder != null) {
            currentHolder.release();
        }
        clearOverlays();
        currentHolder = (RoomPagerAdapter.RoomHolder) itemView.getTag();
        if (currentHolder != null) {
            currentHolder.bind();
        }
        revealChat();
        // offlineMask now points at the new page's overlay, while previousMask still holds the old
        // one until resetVideoPosition swaps them.
        offlineMask = currentHolder.overlay;
        // On the first switch there is no room to leave. The presenter gets false here, while the
        // exit paths pass true, and the hot-recommend ring of the old room is stopped.
        if (currentRoom != null) {
            presenter.leaveRoom(false);
            hideRecommendHot();
        }
        // Emoticon state belongs to a room, so it is reset before the next room is entered.
        EmoticonRepository.getInstance().resetRoomState();
        // currentRoom is the same object as the list entry, so later merges in copyRoomFields also
        // update liveRooms.
        currentRoom = liveRooms.getRooms().get(index);
        if (giftView != null) {
            giftView.setUserId(currentRoom.getUser_id());
        }
        // A room whose anchor id is 0 or less is shown without being entered.
        if (presenter != null && currentRoom.getUser_id() > 0) {
            presenter.enterRoom(currentRoom.getUser_id(), liveRooms.getRedPacketId());
        }
        enterTime = System.currentTimeMillis();
    }

    @Override
    public void onRoomUpdate(Room room) {
        if (room == null || currentRoom == null) {
            return;
        }
        // Status 4 turns the room notice on with the room's description; any other status leaves
        // the notice as it was on this path.
        if (room.getStatus() == 4) {
            setRoomNotice(true, room.getDescribe());
        }
        // Both ad strips are rebuilt on every update, and each call clears its strip first.
        fillAdvertising(room, true, topAdLayout);
        fillAdvertising(room, false, sideAdLayout);
        if (room.isLiveEnd()) {
            if (liveRooms != null && liveRooms.isFromClientUrl()) {
                onLeaveRoom();
            } else {
                currentHolder.stateView.reset();
                currentHolder.stateView.showEnd(room);
                moreViewContainer.setVisibility(View.GONE);
                setVisibility(roomChatView, View.GONE);
            }
        } else if (room.isIs_kick_out() || room.isKickOut()) {
            presenter.getRouter().showToast(room.getError_reason());
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
            return;
        } else {
            // Merges rather than replaces, so the list entry is updated too; room_id is not among
            // the copied fields, so it is set from getId separately, and the gift panel later
            // opens with it.
            copyRoomFields(room);
            currentRoom.setRoom_id(room.getId());
            presenter.setRoomId(room.getId());
            // The shared remote video view is added to the video container outside the page, not
            // to the page itself.
            joinAgoraChannel(currentRoom, videoContainer);
            currentHolder.stateView.showLive();
            showRecommendHot(room.getRecommend_hot());
            // showTipForRoom shows the room description as a tip and mutes the anchor's video and
            // audio until showChatTip unmutes them.
            if (room.isLiveLeave()) {
                showTipForRoom(room.getDescribe(), room);
            }
            if (room.isForbidden() && !TextUtils.isEmpty(room.getForbidden_text())) {
                showNoticeDialog(room.getForbidden_text());
            }
            // The guide is loaded as an image or played as an SVGA animation depending on isImage;
            // without a URL it is made INVISIBLE, so it keeps its place in the layout.
            if (firstRechargeGuide != null && room.getGuide() != null && !TextUtils.isEmpty(room.getGuide().getFile_url())) {
                if (room.getGuide().isImage()) {
                    imageLoader.load(room.getGuide().getFile_url(), firstRechargeGuide);
                } else {
                    firstRechargeGuide.play(room.getGuide().getFile_url());
                }
                setVisibility(firstRechargeGuide, VISIBLE);
            } else {
                setVisibility(firstRechargeGuide, INVISIBLE);
            }
            if (roomChatView != null) {
                roomChatView.setRoom(room);
            }
            // The hints, quick messages and switch options are set again for each room because the
            // price text and fast messages come from the room data.
            chatInput.setHints("来撩Ta呀~", room.getFlying_price_text());
            chatInput.setHaveSwitchButton(true);
            chatInput.setCanOpenUEPanelView(true);
            chatInput.setHaveOtherHint(true);
            chatInput.setHaveUsefulExpressions(room.getFast_messages());
            currentHolder.roomView.bind(room, false);
            RoomInfoHelper.getInstance().bind(mActivity, currentHolder.roomView);
            // Raises the chat input above the page views that were just bound.
            chatInput.bringToFront();
        }
    }

    /**
     * Rebuilds one ad strip: it clears the strip, takes the top or side tag list from the room and
     * adds a 60dp square icon for each tag, with a 6dp left margin on the top strip or a 6dp top
     * margin on the side strip. Tapping an icon opens that tag's click URL through the presenter.
     * A null or empty list leaves the strip empty.
     */
    private void fillAdvertising(Room room, boolean isTop, LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        List<TagInfo> tagInfos = room.getSide_advertising_info();
        if (isTop) {
            tagInfos = room.getTop_advertising_info();
        }
        if (room == null || tagInfos == null || tagInfos.size() <= 0) {
            return;
        }
        for (TagInfo tag : tagInfos) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayHelper.dp2px(60), DisplayHelper.dp2px(60));
            if (isTop) {
                params.leftMargin = DisplayHelper.dp2px(6);
            } else {
                params.topMargin = DisplayHelper.dp2px(6);
            }
            imageLoader.load(tag.getIcon(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openUrl(tag.getClick_url());
                }
            });
            linearLayout.addView(imageView, params);
        }
    }

    /**
     * Copies the latest room data into the current room.
     */
    private void copyRoomFields(Room room) {
        // If either object is null, currentRoom keeps its old values.
        if (currentRoom == null || room == null) {
            return;
        }
        // Copies each field the screen reads later; fields not listed, room_id among them, keep
        // their previous values.
        currentRoom.setId(room.getId());
        currentRoom.setStatus(room.getStatus());
        currentRoom.setDuration_text(room.getDuration_text());
        currentRoom.setDiamond_amount(room.getDiamond_amount());
        currentRoom.setUser_num(room.getUser_num());
        currentRoom.setOnline_user_num(room.getOnline_user_num());
        currentRoom.setUser_id(room.getUser_id());
        currentRoom.setNickname(room.getNickname());
        currentRoom.setAvatar_url(room.getAvatar_url());
        currentRoom.setFollowing(room.isFollowing());

        currentRoom.setLive_level_info(room.getLive_level_info());
        currentRoom.setFortune_level_info(room.getFortune_level_info());
        currentRoom.setNoble(room.isNoble());
        currentRoom.setNoble_icon_url(room.getNoble_icon_url());
        currentRoom.setTag_info(room.getTag_info());
        currentRoom.setIs_operator(room.isIs_operator());
        currentRoom.setPoster_url(room.getPoster_url());
        currentRoom.setViolations_description(room.getViolations_description());
        // The channel number and token feed the ChannelInfo built in joinChannel, so they have to
        // be copied before onRoomUpdate calls joinAgoraChannel.
        currentRoom.setChannel_no(room.getChannel_no());
        currentRoom.setToken(room.getToken());
        currentRoom.setCdn_url(room.getCdn_url());
        currentRoom.setIs_kick_out(room.isIs_kick_out());
        currentRoom.setSystem_notice(room.getSystem_notice());
        currentRoom.setFast_messages(room.getFast_messages());
        currentRoom.setForbidden(room.isForbidden());
        currentRoom.setDescribe(room.getDescribe());
        currentRoom.setReport_time(room.getReport_time());
        // The closer guide time is counted in seconds; handleExit multiplies it by 1000 to compare
        // it with milliseconds.
        currentRoom.setCloser_guide_time(room.getCloser_guide_time());
        currentRoom.setFlying_price_text(room.getFlying_price_text());
        currentRoom.setGuide(room.getGuide());
        currentRoom.setRecommend_hot(room.getRecommend_hot());
        currentRoom.setPraise_interval_time(room.getPraise_interval_time());
        currentRoom.setPraise_interval_number(room.getPraise_interval_number());
    }

    @Override
    public void onRoomEnded(Room room) {
        if (room != null) {
            if (room.isLiveEnd()) {
                currentHolder.stateView.reset();
                currentHolder.stateView.showEnd(room);
                moreViewContainer.setVisibility(View.GONE);
                setVisibility(roomChatView, View.GONE);
                fillAdvertising(room, true, topAdLayout);
                fillAdvertising(room, false, sideAdLayout);
            } else {
                showToast(room.getError_reason());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCloseRequested(boolean success) {
        if (success) {
            finish();
        }
    }

    /**
     * Shows ExitDialog only when a room is shown, its status is not 1, the stay exceeds
     * closer_guide_time seconds and the anchor is not followed. Example: closer_guide_time 30 and
     * 45 000 ms since enterTime gives 45 000 > 30 000, so the dialog appears for an unfollowed
     * anchor. In every other case the screen leaves with true and finishes.
     */
    public void handleExit() {
        if (currentRoom != null && currentRoom.getStatus() != 1 && System.currentTimeMillis() - enterTime > currentRoom.getCloser_guide_time() * 1000 && !presenter.isFollowing(currentRoom.getUser_id())) {
            ExitDialog dialog = new ExitDialog(getActivity(), currentRoom);
            dialog.setCallback(dialogCallback);
            dialog.show();
        } else {
            presenter.leaveRoom(true);
            finish();
        }
    }

    @Override
    public void onFollowed(boolean close) {
        if (currentHolder != null) {
            currentHolder.roomView.setFollowed();
            currentHolder.stateView.setFollowing(true);
        }
        if (currentRoom == null) {
            return;
        }
        currentRoom.setFollowing(true);
        if (currentHolder != null) {
            currentHolder.roomView.bind(currentRoom, false);
        }
        if (close) {
            presenter.leaveRoom(!close);
            offlineMask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 600L);
        }
    }

    @Override
    public void onUnfollowed() {
        if (currentHolder != null) {
            currentHolder.stateView.setFollowing(false);
        }
        if (currentRoom != null) {
            currentRoom.setFollowing(false);
            // Stores currentRoom back at currentIndex; since it is already the same object, this
            // only keeps that slot pointing at it.
            liveRooms.getRooms().set(currentIndex, currentRoom);
            if (currentHolder != null) {
                currentHolder.roomView.bind(currentRoom, false);
            }
        }
    }

    @Override
    public void onLeaveRoom() {
        // Records whether the app is going back before the screen finishes, so that onResume can
        // ask the presenter to resume the room.
        resumeRoomPending = BaseRuntimeData.getInstance().isBack();
        if (chatInput != null) {
            chatInput.hideKeyboard();
        }
        presenter.leaveRoom(false);
        // Opens the finish-live page for the room id the presenter holds, after the leave call.
        presenter.getRouter().openFinishLive(presenter.getRoomId(), true);
        finish();
    }

    @Override
    public void showRoomNotice(Room data) {
        if (data == null) {
            return;
        }
        showNoticeDialog(data.getContent());
    }

    /**
     * A single dialog is reused; later calls only replace its message.
     */
    private void showNoticeDialog(String content) {
        if (noticeDialog == null) {
            noticeDialog = new CommonDialog(getActivity(), null, content, getString(R.string.got_it), "");
        } else {
            noticeDialog.setMessage(content);
        }
        noticeDialog.show();
    }

    @Override
    public void showFullRoomDialog(String message, String openMemberUrl, Room room) {
        if (room != null) {
            new RoomStatusDialog(getActivity(), room).show();
            return;
        }
        if (fullRoomDialog == null) {
            fullRoomDialog = new CommonDialog(getActivity(), "爆满了", message, getString(R.string.live_open_vip), getString(R.string.got_it), openMemberUrl, exitDialogCallback);
            fullRoomDialog.setCanceledOnTouchOutside(false);
            fullRoomDialog.setCancelable(false);
            fullRoomDialog.setMessageColor(0xFFFF6CC3);
        } else {
            fullRoomDialog.setMessage(message);
        }
        exitReason = message;
        fullRoomDialog.show();
    }

    @Override
    public void onRankUpdate(RoomRank rank) {
        if (currentHolder != null) {
            // currentHolder is read again when the deferred runnable runs, so a page switch in
            // between binds the rank to the newer page.
            LiveUtils.postWhenReady(currentHolder.roomView, new Runnable() {
                @Override
                public void run() {
                    currentHolder.roomView.bind(rank, false);
                }
            }, 30);
        }
    }

    @Override
    public void onRoomRefresh(Room room) {
        if (currentHolder != null) {
            // As with ranks, the holder is read when the deferred bind runs rather than when the
            // refresh arrives.
            LiveUtils.postWhenReady(currentHolder.roomView, new Runnable() {
                @Override
                public void run() {
                    currentHolder.roomView.bind(room);
                }
            });
        }
    }

    @Override
    public void onRoomStatusChanged(Room room) {
        // Status 4 turns the notice on and every other status turns it off; status 2 also opens
        // the finish-live page and closes the screen.
        if (room != null) {
            setRoomNotice(room.getStatus() == 4, room.getDescribe());
        }
        if (room != null && room.getStatus() == 2) {
            presenter.getRouter().openFinishLive(room.getId(), true);
            finish();
        }
    }

    /**
     * Shows or hides the page's mute icon and sets its status text, then mutes or unmutes the
     * anchor's audio to match; micMuted follows the same value.
     */
    private void setRoomNotice(boolean rectifying, String describe) {
        if (currentHolder != null) {
            currentHolder.muteIcon.setVisibility(rectifying ? View.VISIBLE : View.GONE);
            currentHolder.statusText.setText(describe);
        }
        if (currentRoom != null) {
            AgoraEngine.getInstance().setRemoteAudioMuted(currentRoom.getUser_id(), rectifying);
            micMuted = rectifying;
        }
    }

    @Override
    public void onStationGift(Gift gift) {
        if (stationGiftView != null && gift != null) {
            stationGiftView.enqueue(gift);
        }
        if (stationGiftView != null) {
            stationGiftView.showNext();
        }
    }

    @Override
    public void onInviteShare(InviteShare invite){
        shareInvite(false, invite);
    }

    @Override
    public void hideRechargeGuide() {
        setVisibility(firstRechargeGuide,INVISIBLE);
    }

    /**
     * 分享邀请
     */
    private void shareInvite(boolean timeline, InviteShare invite) {
        final ShareManager shareManager = ShareManager.getInstance(getContext());
        // Ends with a toast when the share target app is not installed.
        if (!shareManager.isInstalled()) {
            showToast(R.string.micro_channel_installed);
            return;
        }
        final ShareB bean = new ShareB();
        bean.setMements(timeline);
        if (invite != null) {
            bean.setShareImg(false);
            bean.setTitle(invite.getTitle());
            bean.setUrl(invite.getDownload_url());
            bean.setContent(invite.getSlogan());
            bean.setIcon(invite.getIcon_url());
            // The icon is loaded on a worker and the share runs back on the main executor. Sharing
            // happens only when a bitmap arrives, so a failed icon load ends the share without
            // notice; a null invite does nothing after the install check.
            ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    imageLoader.loadBitmap(invite.getIcon_url(), new RequestDataCallback<Bitmap>() {
                        @Override
                        public void dataCallback(Bitmap data) {
                            onBitmap(data);
                        }
                        public void onBitmap(final Bitmap bitmap) {
                            ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if(bitmap != null && bean != null){
                                        bean.setCompress_bitmap(bitmap);
                                        if(shareManager != null){
                                            shareManager.share(timeline, bean);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onChatMessages(final List<RoomChat> chats) {
        // Messages are dropped until a page is bound; otherwise they are appended on the chat
        // view's message queue.
        if (currentHolder == null || roomChatView == null) {
            return;
        }
        roomChatView.post(new Runnable() {
            @Override
            public void run() {
                if (roomChatView != null) {
                    roomChatView.addMessages(chats);
                }
            }
        });
    }

    @Override
    public void showVipMessage(final Room room) {
        // Shows the VIP banner through two paths: once when the view is ready, with exceptions
        // swallowed, and once on the main executor, which only runs while a page and both chat
        // views exist.
        LiveUtils.postWhenReady(vipChatView, new Runnable() {
            @Override
            public void run() {
                if (vipChatView != null && room != null) {
                    try {
                        vipChatView.setVisibility(View.VISIBLE);
                        vipChatView.show(room);
                    } catch (Exception e) {
                    }
                }
            }
        });

        ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (currentHolder == null || roomChatView == null || vipChatView == null) {
                    return;
                }
                vipChatView.setVisibility(View.VISIBLE);
                vipChatView.show(room);
            }
        });
    }

    @Override
    public void onVipNotice(Room room) {
        // The online notice is shown only when its view exists in the layout.
        if (vipNoticeView == null) {
            return;
        }
        vipNoticeView.setVisibility(View.VISIBLE);
        vipNoticeView.show(room);
    }

    @Override
    public void onChatHistory(List<RoomChat> chats) {
        // History goes to the page's own chat list, while live messages go to roomChatView.
        if (currentHolder != null) {
            currentHolder.chatList.setMessages(chats);
        }
    }

    private void finishActivity() {
        finish();
    }

    @Override
    public void onCloseDelayed() {
        // Finishes one second after the request.
        postDelayed(this::finishActivity, 1000L);
    }

    private LiveOnlineUserDialog onlineUserDialog;

    @Override
    public void showOnlineUsers() {
        // One dialog is kept and reloaded with the current room id on each request.
        if (onlineUserDialog == null) {
            onlineUserDialog = new LiveOnlineUserDialog(getActivity());
        }
        onlineUserDialog.loadUsers(presenter.getRoomId(), false);
        onlineUserDialog.show();
    }

    @Override
    public void onExitClick() {
        handleExit();
    }

    @Override
    public void onDestroy() {
        // The RTC engine is released first so no status callback reaches a half-destroyed widget.
        // After that come overlays, the page listener, the countdown, the holder, the EventBus
        // subscription, the emoticon and call-listener state and the views. roomPager and
        // liveRooms are nulled so later null-checked callbacks skip their work.
        releaseAgora();
        super.onDestroy();
        clearOverlays();
        if (roomPager != null) {
            roomPager.unregisterOnPageChangeCallback(pageChangeListener);
        }
        roomPager = null;
        hotCountdownRunning = false;
        if (hotCountdown != null) {
            hotCountdown.cancel();
        }
        hotCountdown = null;
        if (currentHolder != null) {
            currentHolder.release();
        }
        EventBus.getDefault().unregister(this);
        EmoticonRepository.getInstance().resetRoomState();
        CallDialogManager.getInstance().setListener(null);
        liveRooms = null;
        if (roomChatView != null) {
            roomChatView.release();
        }
        if (chatInput != null) {
            chatInput.release();
        }
        if (giftView != null) {
            giftView.release();
        }
        removeAllViews();
        if (roomChatView != null) {
            roomChatView.destroy();
        }
        if (chatCallback != null) {
            chatCallback = null;
        }
    }

    /**
     * Leaves the channel, resets the engine, detaches this widget as its listener and releases it,
     * in that order.
     */
    private void releaseAgora() {
        AgoraEngine.getInstance().leaveChannel();
        AgoraEngine.getInstance().reset();
        AgoraEngine.getInstance().setListener(null);
        AgoraEngine.getInstance().release();
    }

    /**
     * Uses the same plugin-wait pattern as switchToRoom, but the retry is dropped while
     * joinCancelled is set. Once the plugin is ready it initialises the engine with the app
     * config's RTC id and this widget as status callback, sets channel profile 2 and joins.
     */
    private void joinAgoraChannel(final Room room, final ViewGroup group) {
        boolean isLoaded = PluginManager.getInstance().requestPlugin(new RequestDataCallback<PluginB>() {
            @Override
            public void dataCallback(PluginB plugin) {
                onPluginLoaded(plugin);
            }

            public void onPluginLoaded(PluginB plugins) {
                if (joinCancelled) {
                    return;
                }
                if (plugins != null) {
                    joinAgoraChannel(room, group);
                }
            }
        });
        MLog.e("live", "check env " + isLoaded);
        if (!isLoaded) {
            showProgress();
            return;
        }

        hideProgress();
        AgoraEngine.getInstance().init(RuntimeData.getInstance().getAppConfig().agoraId, 1, 2, SeeLiveWidget.this);
        AgoraEngine.getInstance().setChannelProfile(2);

        //join channel.
        joinChannel(room, group);

    }

    /**
     * Builds the channel config from the room's channel number and token and the local user id. If
     * the engine is already in a channel it switches, which is how room changes reuse the
     * connection; otherwise it joins. It then binds the remote view to the anchor uid and
     * schedules resetVideoPosition one second later; status 50 (first frame) can also trigger the
     * reset.
     */
    public void joinChannel(Room room, ViewGroup group) {
        if (room == null) {
            return;
        }
        MLog.e("live joinChannel", "" + room);
        ChannelInfo config = new ChannelInfo();
        config.channelName = room.getChannel_no();
        config.uid = BaseRuntimeData.getInstance().getUserId();
        config.token = room.getToken();
        if (AgoraEngine.getInstance().isInChannel()) {
            AgoraEngine.getInstance().switchChannel(config);
        } else {
            AgoraEngine.getInstance().joinChannel(config);
        }

        addRemoteVideo(group, room.getUser_id());
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resetVideoPosition();
            }
        }, 1000L);
    }

    /**
     * The surface is reused across rooms: it is created once, attached only while it has no
     * parent, and rebound to the new uid each time.
     */
    protected void addRemoteVideo(ViewGroup group, int uid) {
        if (remoteVideoView == null) {
            remoteVideoView = AgoraEngine.getInstance().createRemoteView();
        }
        if (remoteVideoView.getParent() == null) {
            group.addView(remoteVideoView);
        }
        AgoraEngine.getInstance().setupRemoteVideo(remoteVideoView, uid);
        MLog.e("onFirstRemoteVideoDecoded", "" + uid);
    }

    /**
     * Restores the video container's scroll offset and swaps the overlay masks,
     * deferring until the room list stops scrolling.
     */
    protected synchronized void resetVideoPosition() {
        // While the list is scrolling and no reset is pending, only the flag is set and an idle
        // callback calls back in. If a reset is already pending, this check is skipped, so the
        // second call runs even when a new scroll has begun. Example: a first call mid-swipe sets
        // the flag and returns; at idle the flag makes the next call proceed.
        if(!pendingScrollReset && roomRecycler != null && roomRecycler.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            pendingScrollReset = true;
            return;
        }
        pendingScrollReset = false;
        // After 800 ms: restore the saved offset, hide the current overlay and show the previous
        // page's overlay. If both are the same view it is hidden again, so staying on one page
        // never leaves the video covered.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoContainer != null) {
                    videoContainer.scrollTo(savedScrollX, savedScrollY);
                }
                if (offlineMask != null) {
                    offlineMask.setVisibility(GONE);
                }
                if(previousMask != null) {
                    previousMask.setVisibility(VISIBLE);
                }
                if(previousMask == offlineMask && offlineMask != null) {
                    offlineMask.setVisibility(GONE);
                }
                previousMask = offlineMask;
            }
        }, 800L);
    }

    @Override
    public void agoraStatus(int status, int uid, String errorStr) {
        MLog.i("agora:", "status:" + status + " uid:" + uid + " reason:" + errorStr);
        switch (status) {
            case -1: {
                String message = "live 声网出错了:" + status + " reason:" + errorStr;
                if (MLog.debug) {
                    showToast(message);
                } else {
                    showToast("进入直播间失败，请重试");
                }
                MLog.r(message);
                break;
            }
            case 1: {
                MLog.r("live 我加入中");
                break;
            }
            case 2: {
                MLog.r("live 我已加入");
                break;
            }
            case 3: {
                MLog.r("live 对方加入");
                break;
            }
            case 4: {
                MLog.r("live 对方离线");
                if (currentRoom != null && currentRoom.getUser_id() == uid) {
                    if (offlineMask != null) {
                        offlineMask.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 12: {
                MLog.r("live 已连");
                break;
            }
            case 13: {
                MLog.r("live 重连");
                break;
            }
            case 14: {
                MLog.r("live 连接失败");
                break;
            }
            case 15: {
                MLog.r("live 操作失败");
                break;
            }
            case 21: {
                MLog.r("devlin", "live 界面收到视频第一帧");
                break;
            }
            case 22: {
                MLog.r("live 对方关闭摄像头");
                break;
            }
            case 23: {
                MLog.r("live 对方打开摄像头");
                break;
            }
            case 24: {
                Integer.valueOf(errorStr);
                break;
            }
            case 29: {
                MLog.r("live 警告:" + status + " reason:" + errorStr + " uid:" + uid);
                break;
            }
            case 30: {
                MLog.r("live 加入频道警告:" + errorStr);
                break;
            }
            case 32: {
                showToast("当前网络不佳");
                break;
            }
            case 33: {
                MLog.r("tavish", "live 美颜sdk处理视频第一帧完成");
                Integer.valueOf(errorStr);
                break;
            }
            case 35: {
                MLog.r("live 我离开了频道");
                // Leaving the channel is where a call set up by startCallFlow gets handed to the
                // call manager.
                showPendingCall();
                break;
            }
            case 36:
            case 37: {
                MLog.r("live 摄像头初始化:" + errorStr);
                break;
            }
            case 38: {
                // uid 0 is the local user, otherwise the anchor
                if (uid == 0) {
                    if (errorStr.equals("bad")) {
                        MLog.r("live 当前网络较差,可能影响通话：" + errorStr);
                    }
                    break;
                }
                if (errorStr.equals("bad")) {
                    MLog.r("live 主播网络较差,可能影响通话：" + errorStr);
                }
                break;
            }
            case 50: {
                MLog.d("marlo", "live 第一帧解码成功");
                resetVideoPosition();
                break;
            }
            default:
                break;
        }

    }

    /**
     * The more-view row and the chat view are shown only once a page holder is bound.
     */
    private void revealChat() {
        if (currentHolder != null) {
            updateMoreView();
            setVisibility(roomChatView, View.VISIBLE);
        }
    }

    /**
     * Event 50: the router asks for another room ("audience_goto_live") while this one is open; it
     * comes next in the list and the pager moves to it.
     */
    @Subscribe
    public void onEventMainThread(Integer position) {
        // Any other integer, or an empty cached list, returns without change. Otherwise the cached
        // list's selected room is inserted right after the current one. Example: at currentIndex 3
        // it becomes index 4, and setCurrentItem(4) reaches onPageSelected, which enters it
        // because 4 differs from pagerPosition.
        LiveRoomP goTo = position == 50 ? (LiveRoomP) DataCache.getInstance().get("audience_goto_live", true) : null;
        if (goTo == null || goTo.getRooms() == null || goTo.getRooms().isEmpty() || liveRooms == null) {
            return;
        }
        liveRooms.getRooms().add(currentIndex + 1, goTo.getRooms().get(goTo.getSelectIndex()));
        roomAdapter.notifyDataSetChanged();
        roomPager.setCurrentItem(currentIndex + 1, false);
    }

    /**
     * Used on every room switch and at teardown: hides the more-view row and keyboard and empties
     * the chat, VIP chat and VIP notice views.
     */
    public void clearOverlays() {
        setVisibility(moreViewContainer, View.GONE);
        if (chatInput != null) {
            chatInput.hideKeyboard();
        }
        if (roomChatView != null) {
            roomChatView.clear();
        }
        if (vipChatView != null) {
            vipChatView.clear();
        }
        if (vipNoticeView != null) {
            vipNoticeView.clear();
        }
    }

    @Override
    public void onChatInputRequested() {
        showChatInput();
    }

    @Override
    public void onBarrage(BarrageMessage message) {
        // A sent message clears the input text; only an amount above -1 updates the current user's
        // diamond balance.
        if (chatInput != null) {
            chatInput.setContent("");
        }
        if (message.getDiamond_amount() > -1) {
            User user = presenter.getCurrentUser();
            if (user != null) {
                user.getDiamond_info().setAmount(message.getDiamond_amount());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the chat input first, then through the normal dispatch, whose result
        // is returned.
        if (chatInput != null) {
            chatInput.dispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void adjustVideoSize() {
        if (videoContainer == null) {
            return;
        }
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        params.width = DisplayHelper.getWindowRealWidth(getContext());
        params.height = DisplayHelper.getWindowRealHeight(getContext());
    }

    @Override
    public void onLikeStart(int style) {
        likeView.addFavor();
        presenter.sendLike(1);
    }

    private void shareRoom() {
        if (currentRoom == null) {
            return;
        }
        presenter.shareRoom(currentRoom);
    }

    /**
     * Needs a current room and an activity. The menu target is the room id with 1 for an operator
     * user and 2 otherwise, and the dialog is built once with a report action.
     */
    private void showMoreMenu() {
        if (currentRoom == null || mActivity == null) {
            return;
        }
        if (moreMenuDialog == null) {
            moreMenuDialog = new MoreMenuDialog(mActivity);
            moreMenuDialog.setMenuListener(new MoreMenuDialog.MenuListener() {
                @Override
                public void onReport() {
                    if (currentRoom != null) {
                        presenter.getRouter().reportUser(currentRoom.getUser_id());
                    }
                }
            });
        }
        moreMenuDialog.setTarget(currentRoom.getId(), presenter.getCurrentUser().isIs_operator() ? 1 : 2);
        moreMenuDialog.show();
    }

    /**
     * Opens the real input with the keyboard and hides the more-view row; onHide in the input
     * callback brings the row back.
     */
    public void showChatInput() {
        if (chatInput != null) {
            chatInput.setVisibility(View.VISIBLE);
            chatInput.showKeyboard();
        }
        setVisibility(moreViewContainer, View.GONE);
    }

    /**
     * The more-view row shows only while the page is not in its ended state, and an ended page
     * also clears the VIP banners.
     */
    private void updateMoreView() {
        if (currentHolder != null) {
            setVisibility(moreViewContainer, currentHolder.stateView.isEnded() ? View.GONE : View.VISIBLE);
            if (currentHolder.stateView.isEnded()) {
                vipChatView.clear();
                vipNoticeView.clear();
            }
        }
    }

    /**
     * Runs after a call is accepted or re-invited. It releases the page, clears overlays, marks
     * pendingCallResume and leaves the channel. If the engine still reports being in a channel it
     * is reset, and the handover waits for status 35; otherwise the call is handed on at once.
     */
    private void startCallFlow() {
        if (currentHolder != null) {
            currentHolder.release();
        }
        clearOverlays();
        pendingCallResume = true;
        AgoraEngine.getInstance().leaveChannel();
        if (AgoraEngine.getInstance().isInChannel()) {
            AgoraEngine.getInstance().reset();
        } else {
            showPendingCall();
        }
    }

    /**
     * Without the resume flag or a waiting call, both are cleared and nothing happens. Otherwise
     * this widget stops being the call listener and the call is queued with the call manager;
     * onResume takes the listener back.
     */
    private void showPendingCall() {
        if (!pendingCallResume || pendingCall == null) {
            pendingCallResume = false;
            pendingCall = null;
            return;
        }
        CallDialogManager.getInstance().setListener(null);
        CallDialogManager.getInstance().enqueue(pendingCall);
    }

    /**
     * The call last offered through onAgoraDialog; the accept and invite callbacks and both call
     * dialog buttons read it.
     */
    private AgoraDialog pendingCall;

    /**
     * A call comes while the room is open: the prompt asks to answer or hang up.
     */
    @Override
    public void onAgoraDialog(AgoraDialog dialog) {
        // Non-call dialogs and a missing activity are ignored; otherwise the call is remembered
        // before the answer prompt is shown.
        if (!dialog.isCall() || mActivity == null) {
            return;
        }
        pendingCall = dialog;
        LiveCallDialog callDialog = new LiveCallDialog(mActivity);
        callDialog.setCall(dialog, callDialogCallback);
        callDialog.show();
    }

    @Override
    public void onCallAccepted(AgoraDialog data) {
        pendingCall.setAction("accept");
        pendingCall.setToken(data.getToken());
        pendingCall.setChannel_no(data.getChannel_no());
        pendingCall.setIs_support_guess(data.isIs_support_guess());
        startCallFlow();
    }

    @Override
    public void onCallInvite(AgoraDialog data) {
        if (pendingCall.isClose()) {
            return;
        }
        if (!TextUtils.isEmpty(data.getAction())) {
            pendingCall.setAction(data.getAction());
        }
        pendingCall.setToken(data.getToken());
        pendingCall.setChannel_no(data.getChannel_no());
        User receiver = pendingCall.getReceiver();
        pendingCall.setReceiver(pendingCall.getSender());
        pendingCall.setSender(receiver);
        pendingCall.setReverseCall(true);
        startCallFlow();
    }

    @Override
    public void showAcceptWait() {
        // Shows a progress message while waiting for the call to be accepted.
        showProgress(R.string.video_chat_accetp_wait, false, false);
    }

    @Override
    public void onChatTipReceived(RoomChat data) {
        showTipForRoom(data.getContent(), currentRoom);
    }

    /**
     * Shows the tip text and mutes the room anchor's video and audio; the tip stays until
     * showChatTip hides it one second after unmuting or a room switch hides it.
     */
    private void showTipForRoom(String content, Room room) {
        setVisibility(R.id.tv_toast_tip, View.VISIBLE);
        setText(R.id.tv_toast_tip, content);
        if (room != null) {
            AgoraEngine.getInstance().setRemoteVideoMuted(room.getUser_id(), true);
            AgoraEngine.getInstance().setRemoteAudioMuted(room.getUser_id(), true);
            micMuted = true;
        }
    }

    @Override
    public void showChatTip(RoomChat data) {
        setVisibility(R.id.tv_toast_tip, View.VISIBLE);
        setText(R.id.tv_toast_tip, data.getContent());
        postDelayed(this::hideToastTip, 1000L);
        if (currentRoom != null) {
            AgoraEngine.getInstance().setRemoteVideoMuted(currentRoom.getUser_id(), false);
            AgoraEngine.getInstance().setRemoteAudioMuted(currentRoom.getUser_id(), false);
            micMuted = false;
        }
    }

    private void hideToastTip() {
        setVisibility(R.id.tv_toast_tip, View.GONE);
    }

    @Override
    public void onChatAppend(RoomChat data) {
        roomChatView.addMessage(data);
    }

    @Override
    public void onAnchorRectify(RoomChat data) {
        MLog.d("orwin", "主播整改去了");
        // Turns the room notice on with the message text, muting the anchor's audio;
        // onAnchorRectifyEnd turns it off again.
        setRoomNotice(true, data.getContent());
    }

    @Override
    public void onAnchorRectifyEnd(RoomChat data) {
        MLog.d("orwin", "主播整改关闭了");
        setRoomNotice(false, data.getContent());
    }

    private LiveUserDetailsDialog userCardDialog;

    private void showUserCard(User user, String room_id) {
        showUserCardDetail(user, room_id, false, false);
    }

    /**
     * Builds a new dialog each time. The follow listener is attached only when isReport is true,
     * and it calls onFollowed(false) when the follow state changes.
     */
    private void showUserCardDetail(User user, String room_id, boolean isReport, boolean isSelf) {
        userCardDialog = new LiveUserDetailsDialog(getContext());
        userCardDialog.setListener(isReport ? userCardCallback : null);
        userCardDialog.loadUser(user.getId(), room_id, false);
        userCardDialog.show();
    }

    @Override
    public void showConfirmDialog(int room_id, String message) {
        CommonDialog dialog = new CommonDialog(Objects.requireNonNull(getActivity()), message, "",
                new CommonDialog.ActionListener() {
                    @Override
                    public void onCancel(String btn, String input) {
                        finish();
                    }

                    @Override
                    public void onConfirm(String input) {
                        presenter.dismissRoom(room_id);
                    }
                });
        dialog.setCancelText("取消");
        dialog.setConfirmColor(getResources().getColor(R.color.other_color));
        dialog.setConfirmText("确定");
        dialog.setCancelColor(0xFF9543FE);
        dialog.setMessageGravity(0);
        dialog.show();
    }

    @Override
    public void onUserCardRequested() {
        if (currentRoom == null) {
            return;
        }
        User user = new User();
        user.setId(currentRoom.getUser_id());
        showUserCardDetail(user, currentRoom.getId(), true, true);
    }

    @Override
    public void onEnterFinished() {
        finish();
    }

    @Override
    public void onVipClosed() {
    }

    @Override
    public void onDialogEnd(AgoraDialog data) {
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SeeLivePresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onHotCountdown(RecommendHot recommendHot) {
        startHotCountdown(recommendHot);
    }

    @Override
    public void onHotError(RecommendHot recommendHot) {
        if (recommendHot != null && !TextUtils.isEmpty(recommendHot.getError_reason())) {
            if (!Util.isActivityUseable(getActivity())) {
                return;
            }
            CommonDialog dialog = new CommonDialog(getActivity(),
                    "",
                    recommendHot.getError_reason(),
                    getString(R.string.confirm),
                    getString(R.string.cancel),
                    "",
                    hotErrorCallback);
            dialog.setConfirmColor(Color.parseColor("#8560FE"));
            dialog.show();

        }
    }

    private CircularProgressBar hotProgress;

    /**
     * Both API values are seconds, scaled to milliseconds. Example: interval 60 and remaining 20
     * give max 60 000, time 20 000 and progress 40 000, so the ring starts two-thirds along and a
     * 1 s timer moves it to max minus the remaining time until it reaches max and hides. A
     * remaining time of 1 s or less hides the ring without a timer, and a remaining time above the
     * interval clamps the progress at 0.
     */
    private void startHotCountdown(RecommendHot recommendHot) {
        if (hotProgress == null || recommendHot == null) {
            return;
        }
        if (recommendHot.getRemaining_at() <= 0 || hotCountdownRunning) {
            return;
        }
        hotCountdownRunning = true;
        hotProgress.setVisibility(View.VISIBLE);
        hotProgress.setBackgroundColor(Color.TRANSPARENT);
        hotProgress.setProgressBarColor(0x80000000);
        hotProgress.setProgressDirection(CircularProgressBar.ProgressDirection.TO_LEFT);
        long time = 1000 * recommendHot.getRemaining_at();
        long max = 1000 * recommendHot.getInterval_time();
        long progress = max - time;
        if (progress < 0) {
            progress = 0;
        }
        MLog.d("marlo", "max=" + max + " ;time=" + time + " ;progress=" + progress);
        hotProgress.setProgressMax(max);
        hotProgress.setProgress(progress);
        if (time <= 1000) {
            hotProgress.setVisibility(View.GONE);
            hotCountdownRunning = false;
            return;
        }

        hotCountdown = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millis) {
                hotProgress.setProgress(max - millis);
                MLog.d("marlo", "millisUntilFinished " + millis);
            }

            @Override
            public void onFinish() {
                hotProgress.setProgress(max);
                hotProgress.setVisibility(View.GONE);
                hotCountdownRunning = false;
            }
        };
        hotCountdown.start();
    }

    /**
     * Shown only when the room supports the hot recommend; the countdown starts with it.
     */
    private void showRecommendHot(RecommendHot recommendHot) {
        if (recommendHot == null || !recommendHot.isIs_support()) {
            return;
        }
        setVisibility(recommendHotLayout, View.VISIBLE);
        startHotCountdown(recommendHot);
    }

    /**
     * Hides the hot layout and ring and stops any timer, so the next room can start its own
     * countdown.
     */
    private void hideRecommendHot() {
        setVisibility(recommendHotLayout, View.GONE);
        setVisibility(hotProgress, View.GONE);
        if (hotCountdown != null) {
            hotCountdown.cancel();
        }
        hotCountdown = null;
        hotCountdownRunning = false;
    }

    /**
     * Last mute value sent for the anchor from pause, resume, room notice or tips.
     */
    private boolean micMuted = false;

    ///////////////////////////////////////////////////////
    // UI Object
    ///////////////////////////////////////////////////////
    private SVGAImageView firstRechargeGuide;
    public ChatInput2 chatInput;
    public TextView fakeInputBox;
    public ImageView sendGiftButton;
    public ImageView shareButton;
    public LinearLayout moreViewContainer;
    public RoomChatView roomChatView;
    private VipChatView vipChatView;
    private VipOnlineNoticeView vipNoticeView;
    private LinearLayout topAdLayout;
    private LinearLayout sideAdLayout;
    private CommonDialog fullRoomDialog;
    private CommonDialog noticeDialog;
    private GiftView giftView;
    private KsgLikeView likeView;
    private AnsenFrameLayout recommendHotLayout;

    /**
     * Listener for the full-room dialog: confirm finishes the screen and cancel leaves it open.
     */
    CommonDialog.ActionListener exitDialogCallback = new CommonDialog.ActionListener() {
        @Override
        public void onCancel(String button, String input) {
        }

        @Override
        public void onConfirm(String input) {
            finish();
        }
    };


    ///////////////////////////////////////////////////////
    // Callbacks
    ///////////////////////////////////////////////////////
    private ChatInput2.Callback chatInputCallback = new ChatInput2.Callback() {
        // Sends through the presenter with type 0 passed as true, then scrolls the chat to the
        // bottom on its message queue.
        @Override
        public void onSend(int type, String content) {
            if (chatInput == null) {
                return;
            }
            presenter.sendMessage(type == 0, content);
            if (roomChatView != null) {
                roomChatView.post(new Runnable() {
                    @Override
                    public void run() {
                        roomChatView.scrollToBottom();
                    }
                });
            }
        }

        @Override
        public void onKeyboardShow() {
            if (roomPager != null) {
                roomPager.setUserInputEnabled(false);
            }
        }

        @Override
        public void onKeyboardHidden() {

        }

        @Override
        public void onTextChanged(CharSequence s) {
            // Warns at 50 characters or more; this callback does not cut the text.
            if (!TextUtils.isEmpty(s) && s.toString().length() >= 50) {
                showToast("最多输入50字");
            }
        }

        @Override
        public void onHide() {
            updateMoreView();
            setVisibility(chatInput, View.GONE);
            if (roomPager != null) {
                roomPager.setUserInputEnabled(true);
            }
        }

        @Override
        public void onPanelShow(View v) {
            if (roomPager != null) {
                roomPager.setUserInputEnabled(false);
            }
        }
    };

    private StationGiftView.GiftCallback stationGiftCallback = new StationGiftView.GiftCallback() {
        // Tapping a gift banner jumps to the receiver's room. A missing room id or receiver does
        // nothing, and the current room only gets a toast.
        @Override
        public void onGiftClick(Gift content) {
            if (content == null) {
                return;
            }
            String room_id = content.getRoom_id();
            User appUser = content.getReceiver();
            if (appUser == null || TextUtils.isEmpty(room_id)) {
                return;
            }

            if (TextUtils.equals(room_id, presenter.getRoomId())) {
                showToast("您已在当前直播间");
                return;
            }

            // jump to the room if it is already in the list
            for (int i = 0; i < liveRooms.getRooms().size(); i++) {
                Room room1 = liveRooms.getRooms().get(i);
                if (room1 != null && TextUtils.equals(room1.getId(), room_id)) {
                    currentIndex = i;
                    pagerPosition = i;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            roomPager.setCurrentItem(currentIndex, false);
                            switchToRoom(currentIndex);
                        }
                    });
                    return;
                }
            }


            // otherwise insert it at the current position
            Room room = new Room();
            room.setId(room_id);
            room.setUser_id(appUser.getId());
            liveRooms.getRooms().add(currentIndex, room);
            roomAdapter.notifyDataSetChanged();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchToRoom(currentIndex);
                    roomPager.setCurrentItem(currentIndex, false);
                }
            }, 100);
        }
    };


    private RoomChatAdapter.ItemCallback chatCallback = new RoomChatAdapter.ItemCallback() {
        // Tapping a chat line opens the sender's card for the current room id; a missing message
        // or sender does nothing.
        @Override
        public void onItemClick(RoomChat data) {
            if (data == null) {
                return;
            }
            User senderUser = data.getSender();
            if (senderUser == null) {
                return;
            }
            showUserCard(senderUser, presenter.getRoomId());
        }
    };


    private LiveUserDetailsDialog.UserStateListener userCardCallback = new LiveUserDetailsDialog.UserStateListener() {
        // Any follow change on the card marks the anchor as followed without closing the screen.
        @Override
        public void onFollowStateChanged(boolean followed) {
            onFollowed(false);
        }
    };


    com.live.kiwi.dialog.ExitDialog.ExitCallback dialogCallback = new ExitDialog.ExitCallback() {
        // Leaving passes true to the presenter, like the direct exit in handleExit.
        @Override
        public void onLeave() {
            presenter.leaveRoom(true);
            finish();
        }

        @Override
        public void onFollow() {
            if (currentRoom != null) {
                presenter.setFollowed(currentRoom.getUser_id(), true);
            }
        }

        @Override
        public void onStay() {
        }
    };


    private LiveCallDialog.CallListener callDialogCallback = new LiveCallDialog.CallListener() {
        // Both buttons report to the presenter with the waiting call's id. Hang-up re-enters the
        // current room when the engine is no longer in a channel and dismisses any open video call
        // dialog.
        @Override
        public void onAnswer(String type) {
            presenter.respondCall(pendingCall.getId(), "accept");
        }

        @Override
        public void onHangUp(String type) {
            presenter.respondCall(pendingCall.getId(), "reject");
            if (!AgoraEngine.getInstance().isInChannel()) {
                switchToRoom(currentIndex);
            }
            if (CallDialogManager.getInstance().videoDialog != null) {
                CallDialogManager.getInstance().videoDialog.dismiss();
            }
        }
    };

    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        // Page that was current when the last drag began, used at idle to detect a swipe back.
        private int dragStartPage;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            MLog.e("live onPageScrolled", " position:" + position + ";positionOffset:" + positionOffset);
            // cover the video once the next page is mostly in view
            if (positionOffset > 0.7f) {
                if (currentHolder != null) {
                    currentHolder.overlay.setVisibility(View.VISIBLE);
                }
            }
            if (position == dragStartPage) {
                return;
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            MLog.e("live onPageSelected", " position:" + position);
            if (position != pagerPosition && roomPager != null) {
                post(() -> applyPosition(position));
            } else {
                if (currentHolder != null) {
                    currentHolder.overlay.setVisibility(View.GONE);
                }
            }
        }

        // Both index fields are set before switchToRoom, which reads currentIndex in its own
        // retry.
        private void applyPosition(int position) {
            currentIndex = position;
            pagerPosition = position;
            switchToRoom(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                dragStartPage = roomPager.getCurrentItem();
            } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                if (pendingScrollReset) {
                    resetVideoPosition();
                } else {
                    // swiped back to the page the drag started from
                    if (currentHolder != null && pagerPosition == dragStartPage) {
                        currentHolder.overlay.setVisibility(View.GONE);
                    }
                }
            }
        }
    };


    //hides the guide and finishes a deferred video reset once the list is idle
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE && presenter.isGuideShown()) {
                setVisibility(R.id.view_trans_bg, View.GONE);
                setVisibility(R.id.iv_tip, View.GONE);
                presenter.markGuideShown();
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingScrollReset) {
                resetVideoPosition();
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (videoContainer != null) {// keep the video container in step with the list scroll
                videoContainer.scrollBy(videoContainer.getScrollX(), dy);
                MLog.i("devlin", "onScrolled dx:" + dx + " " + "dy:" + dy + "flLiveVideo.getScrollX():" + videoContainer.getScrollX());
            }
        }
    };


    GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        // Hides the panel and sends the gift to the current room and anchor in the "live" scene.
        @Override
        public void onGiftSend(Gift gift) {
            if (giftView == null) {
                return;
            }
            //send gift
            giftView.setVisibility(View.GONE);
            LiveUtils.sendGift(gift, currentRoom.getId(), "live", currentRoom.getUser_id());
        }
    };


    private ViewClickListener clickListener = new ViewClickListener() {
        // Dispatches on view id. The gift panel opens with the room_id that onRoomUpdate set, so
        // it expects an update to have arrived; the guide tap hides the swipe guide for good.
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_send_gift) {
                if (currentRoom == null || giftView == null) {
                    return;
                }
                giftView.setOptionId(currentRoom.getRoom_id());
                giftView.show();
            } else if (v.getId() == R.id.iv_close) {
                presenter.close();
            } else if (v.getId() == R.id.iv_share) {
                shareRoom();
            } else if (v.getId() == R.id.item_inputbox_fake) {
                presenter.openInput();
            } else if (v.getId() == R.id.iv_tip) {
                setVisibility(R.id.view_trans_bg, View.GONE);
                setVisibility(R.id.iv_tip, View.GONE);
                presenter.markGuideShown();
            } else if (v.getId() == R.id.iv_menu) {
                showMoreMenu();
            } else if (v.getId() == R.id.svga_first_recharge_guide) {
                // The recharge offer comes from the room's guide data, and the tap is ignored
                // without one.
                if (currentRoom == null || currentRoom.getGuide() == null || currentRoom.getGuide().getRecharge() == null) {
                    return;
                }
                EmoticonRepository.getInstance().showRecharge(currentRoom.getGuide().getRecharge());
            } else if (v.getId() == R.id.fl_recommend_hot) {
                if (currentRoom == null) {
                    return;
                }
                // The hot ring tap opens the hot room with 0; the error dialog's cancel action
                // uses 1.
                presenter.openHotRoom(currentRoom.getId(), 0);
            }
        }
    };


    private CommonDialog.ActionListener hotErrorCallback = new CommonDialog.ActionListener() {
        // Cancel opens the hot room for the current room with 1, and confirm only closes the
        // dialog.
        @Override
        public void onCancel(String btn, String text) {
            if (currentRoom != null) {
                presenter.openHotRoom(currentRoom.getId(), 1);
            }
        }

        @Override
        public void onConfirm(String input) {

        }
    };
}
