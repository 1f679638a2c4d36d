/*
 * Runs the anchor's side of a live room: it previews the local camera, publishes it to an RTC
 * channel through RtcManager, and drives PK (fight) state, chat, barrage, gifts, banners, lucky
 * bags and air drops. onCreateContent reads the Room passed as the widget parameter, binds every
 * view and ends with presenter.loadRoom(). onAfterCreate asks for camera permission, and only a
 * grant leads to setupAgora, which joins the channel and starts the duration timer. After that the
 * presenter reports back through the LiveView callbacks and the RTC layer through agoraStatus.
 * onDestroy tears everything down in a fixed order.
 */
package k.i.w.i.m.live.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.EmoticonRepository;

import barrage.BarrageData;
import barrage.BaseBarrageAdapter;

import base.BasePresenter;
import base.EmoticonParser;

import callevents.RoomListener;

import click.ClickUtil;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.EmoticonTextView;
import com.braletia.shape.AnsenFrameLayout;
import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseWidget;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.TwoButtonDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.FightChannelInfo;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.WishBanner;
import com.app.model.protocol.form.LuckyBagForm;
import com.app.plugin.PluginB;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideShape;
import com.app.views.guideview.GuideView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.faceunity.ui.BeautyControlView;
import com.kaisengao.likeview.like.KsgLikeView;
import com.draviria.m.luckybag.LuckBagDialog;
import com.draviria.m.luckyview.LuckyBagAnimView;
import com.draviria.m.luckyview.LuckyBagTagView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.tmmoliao.livemessage.adapter.RoomChatAdapter;
import com.tmmoliao.livemessage.views.RoomChatView;
import com.tmmoliao.livemessage.views.VipChatView;
import com.tmmoliao.livemessage.views.VipOnlineNoticeView;
import com.bravatro.barrage.ui.BarrageView;
import com.bravatro.giftview.GiftEntranceView;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.SpecialEffectsManagementDialog;
import com.youth.banner.Banner;

import executor.ExecutorHolder;

import guide.GuideComponent;

import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.video.ChannelMediaInfo;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

import java.util.List;
import java.util.Map;

import k.i.w.i.m.airdropview.AirDropView;
import k.i.w.i.m.live.R;
import k.i.w.i.m.live.dialog.ExitLiveDialogKiwi;
import k.i.w.i.m.live.dialog.InviteAgainDialog;
import k.i.w.i.m.live.dialog.MoreMenuDialogKiwi;
import k.i.w.i.m.live.dialog.pk_invite.LiveInviteConfirmDialog;
import k.i.w.i.m.live.dialog.pk_invite.LivePKInviteDialog;
import k.i.w.i.m.live.dialog.pk_rank.LivePKRankingDialog;
import k.i.w.i.m.live.liveonlineuser.LiveOnlineUserDialogKiwi;
import k.i.w.i.m.live.ranking.LiveRankingDialogKiwi;
import k.i.w.i.m.live.userdetail.LiveUserDetailsDialogKiwi;
import k.i.w.i.m.live.views.LivePKViewKiwi;
import k.i.w.i.m.live.views.LiveTopViewKiwi;
import k.i.w.i.m.live.views.StationGiftViewKiwi;
import k.i.w.i.m.upgrade_remind.LiveUpgradeRemindDialog;

import listener.ConfirmCallback;
import listener.NormalClickListener;

import livecontract.LivePresenter;
import livecontract.LiveView;

import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionManager;

import pk.PKState;

import plugin.PluginLoader;

import app.rtc.ChannelInfo;
import app.rtc.RtcEventListener;

import rtcengine.RtcManager;

import screen.ScreenAdapter;

import slider.SliderItemView;

import uihelper.MainThreadPoster;
import uihelper.NobleHelper;

import app.voicecall.CallDialogManager;
import app.voicecall.DurationFormatter;

import wishbanner.WishBannerAdapter;

import z.albert.wish_list_f.WishTipDialog;
import z.albert.wish_list_f.wish.WishDialog;

/**
 * One instance plays three roles: it is the view of LivePresenter, the event handler passed to
 * RtcManager in init and setupAgoraPreview, and the listener given to CallDialogManager in
 * onCreateContent. Each of these registrations is undone in onDestroy.
 */
public class LiveWidgetKiwi extends BaseWidget implements LiveView, RtcEventListener, RoomListener {

    /**
     * Filled once in initBarrage; every barrage row reads it in ChatViewHolder.bind so emoticon
     * codes in chat text render as images.
     */
    public Map<String, Emoticon> emoticonMap;
    public GiftView giftView;
    public AnsenFrameLayout recommendHotLayout;
    public BeautyControlView beautyControlView;
    /**
     * Created in initBarrage with no initial data; onBarrageList appends server batches to it.
     */
    public BarrageAdapter barrageAdapter;
    public CircularProgressBar recommendProgress;
    public RoomChatView roomChatView;
    public View rectifyLayout;
    public LinearLayout moreViewContainer;
    public WishDialog wishDialog;
    public AirDropView airDropView;
    public MoreMenuDialogKiwi moreMenuDialog;
    public KsgLikeView likeView;
    public WishBannerAdapter bannerAdapter;
    public InviteAgainDialog inviteAgainDialog; //回邀弹窗
    public SpecialEffectsManagementDialog specialEffectsDialog;
    public LinearLayout topAdvertisingLayout;
    public LivePKInviteDialog pkInviteDialog;
    public LiveUserDetailsDialogKiwi userDetailsDialog;
    public LuckBagDialog luckyBagDialog;
    /**
     * Kept so the options built in initBarrage stay reachable after they are handed to
     * barrageView.
     */
    public BarrageView.Options barrageOptions;
    public LinearLayout sideAdvertisingLayout;
    public VipChatView vipChatView;
    public LivePKRankingDialog pkRankingDialog;
    public GiftEntranceView giftEntranceView;
    public TwoButtonDialog confirmDialog;
    public SliderLayout sliderLayout;
    public AnsenImageView pkIconView;
    public LivePKViewKiwi livePKView;
    public TextView rectifyText;
    public LiveTopViewKiwi liveTopView;
    /**
     * Holds the running recommend countdown so onDestroy can cancel it; startRecommendCountdown
     * replaces it only after countingDown has gone back to false.
     */
    public CountDownTimer countDownTimer;
    public LiveOnlineUserDialogKiwi onlineUserDialog;
    /**
     * Created lazily in getPresenter with -1. Advertising icons and every barrage row load their
     * images through it, so it must exist before onCreateContent builds those views.
     */
    public EmoticonParser imageLoader;
    public LiveInviteConfirmDialog inviteConfirmDialog;
    public List<WishBanner> wishBanners;
    public LuckyBagAnimView luckyBagAnimView;
    public ChatInput2 chatInput;
    public LuckyBagTagView luckyBagTagView;
    public LiveRankingDialogKiwi rankingDialog;
    public ImageView shareView;
    public VipOnlineNoticeView vipNoticeView;
    public StationGiftViewKiwi stationGiftView;
    /**
     * The camera preview surface. It comes from the beauty engine or from RtcManager (see
     * createLocalSurface) and is moved between videoContainer and the PK view, since a view can
     * have only one parent at a time.
     */
    public SurfaceView localSurfaceView;
    /**
     * Set from BaseRuntimeData.isBack() when the app goes to the background. onResume reads it to
     * refresh the room, and onBackStateReset and initRoomUi clear it.
     */
    public boolean backFromBackground;
    public Room room;
    public LivePresenter presenter;
    public ImageView menuView;
    public TwoButtonDialog pkCancelDialog;
    public PagerIndicator pagerIndicator;
    public FrameLayout videoContainer;
    public BarrageView barrageView;
    public TextView inputFakeView;
    public Banner wishBannerView;
    /**
     * Set first thing in onDestroy. It is volatile so the plugin loader's callback in setupAgora
     * sees the write even if it runs on another thread, and so it stops instead of re-entering
     * setup.
     */
    public volatile boolean destroyed = false;
    /**
     * Raised in onDestroy before the channel is left, so onAgoraFailed stops rejoining once the
     * room is exiting.
     */
    public boolean exitingFlag = false;
    /**
     * The one-second ticker started by initRoomUi; stopTimer and a restart both interrupt it.
     */
    public Thread timerThread = null;
    /**
     * Counts one-second ticks of timerThread; updateLiveTop formats it as the duration shown in
     * the top bar. The timer thread resets it to 0 when it is interrupted.
     */
    public int fightCounter = 0;

    /**
     * Drawables handed to likeView, which picks from them when a like is added.
     */
    public Integer[] heartIcons = {R.mipmap.heart0, R.mipmap.heart1, R.mipmap.heart2, R.mipmap.heart3, R.mipmap.heart4, R.mipmap.heart5};

    /**
     * Created with the no-argument constructor, so it delivers on the looper of the thread that
     * builds the widget. The timer thread posts what=0 here so updateLiveTop touches views only on
     * that thread; any other what is ignored.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                updateLiveTop();
            }
        }
    };

    /**
     * 0 means not measured yet. The root view's first global layout with a non-zero height fills
     * it, and otherwise resizeChatView asks DisplayHelper.getAppHeight.
     */
    public int appHeight = 0;
    /**
     * Guards startRecommendCountdown so a second call while a countdown runs does nothing. The
     * early-finish path, onFinish and onDestroy put it back to false.
     */
    public boolean countingDown = false;

    /**
     * Answers an incoming PK invite: accept sends reply code 1 and reject sends 0 for the fight
     * id. Busy sends nothing and only drops the local PK state back to IDLE.
     */
    public LiveInviteConfirmDialog.InviteListener inviteConfirmListener = new LiveInviteConfirmDialog.InviteListener() {
        @Override
        public void onAccept(LiveFight data) {
            presenter.replyFightInvite(data.getFight_id(), 1);
        }

        @Override
        public void onReject(LiveFight data) {
            presenter.replyFightInvite(data.getFight_id(), 0);
        }

        @Override
        public void onBusy(LiveFight data) {
            presenter.setPKState(PKState.IDLE);
        }
    };

    /**
     * Opens the user card for whoever sent a tapped chat row; a null chat or a null sender is
     * ignored.
     */
    public RoomChatAdapter.RoomChatItemCallback roomChatItemCallback = new RoomChatAdapter.RoomChatItemCallback() {
        @Override
        public void onItemClick(RoomChat roomChat) {
            if (roomChat == null) {
                return;
            }
            User sender = roomChat.getSender();
            if (sender == null) {
                return;
            }
            showUserDetails(sender, presenter.getRoomId());
        }
    };

    /**
     * Bridges the gift panel: the lucky-bag entry opens the lucky-bag form dialog, and a confirmed
     * gift goes through onGiftSent, which hides the panel and sends.
     */
    public GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onLuckyBagClicked() {
            showLuckyBagDialog();
        }

        @Override
        public void onGiftConfirmed(Gift gift) {
            onGiftSent(gift);
        }
    };

    /**
     * Only a grant continues to setupAgora. Both denial paths just log, so without the permission
     * no preview is started and the channel is never joined.
     */
    public PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onForceDenied(int requestCode) {
            MLog.r(" live没有摄像头权限");
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<PermissionItem> list) {
            MLog.r(" live 没有摄像头权限");
        }

        @Override
        public void onPermissionsGranted(int requestCode) {
            MLog.r(" live 有摄像头权限");
            setupAgora();
        }
    };

    public LivePKViewKiwi.PKViewCallback pkViewCallback = new LivePKViewKiwi.PKViewCallback() {
        // true mutes the opponent's remote audio, false unmutes it. It acts only while a current
        // fight exists and isInFight(); otherwise the toggle does nothing.
        @Override
        public void onMicToggle(boolean status) {
            LiveFight currentFight = presenter.getCurrentFight();
            if (currentFight != null && presenter.isInFight()) {
                int uid = currentFight.getOther_user_id();
                RtcManager.getInstance().setRemoteMicMuted(uid, status);
                showToast(status ? R.string.close_other_anchor_mic : R.string.open_other_anchor_mic);
                presenter.setMicMuted(status);
            }
        }

        @Override
        public void onSurfaceReady(SurfaceView surfaceView) {
            if (surfaceView != null) {
                localSurfaceView = surfaceView;
            }
            attachVideoView(videoContainer);
        }

        @Override
        public void onPKRankingClick(boolean mute) {
            if (pkRankingDialog == null) {
                pkRankingDialog = new LivePKRankingDialog(getContext());
                pkRankingDialog.setRefreshListener(new LivePKRankingDialog.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshGift();
                    }
                });
            }
            if (presenter == null) {
                return;
            }
            LiveFight fight = presenter.getCurrentFight();
            if (fight == null) {
                return;
            }
            fight.setRoom_id(Integer.parseInt(presenter.getRoomId()));
            pkRankingDialog.bindFight(presenter.getPKState(), fight, mute, true);
            pkRankingDialog.show();
        }

        @Override
        public void onOtherAvatarClick() {
            // Builds a minimal User from the fight's opponent id and noble level, so the detail
            // dialog can load the full profile itself.
            LiveFight f = presenter.getCurrentFight();
            if (f != null && presenter.isInFight()) {
                User user = new User();
                user.setId(f.getOther_user_id());
                user.setNoble_level(f.getOther_noble_level());
                showUserDetailsDialog(user, presenter.getRoomId(), true);
            }
        }
    };

    public LiveTopViewKiwi.TopViewCallback topViewCallback = new LiveTopViewKiwi.TopViewCallback() {
        @Override
        public void onCloseClick() {
            MLog.r("手动关闭直播间");
            onExitRequested();
        }

        @Override
        public void onRankClick(Room room) {
            if (room == null) {
                return;
            }
            if (rankingDialog == null) {
                rankingDialog = new LiveRankingDialogKiwi(getContext());
            }
            // The room id is turned into a string by concatenation because loadRanking takes the
            // id as text.
            rankingDialog.loadRanking("" + room.getId(), true);
            rankingDialog.show();
        }

        @Override
        public void onUserClick(User user, String roomId, boolean followed) {
            if (user == null) {
                return;
            }
            showUserDetailsDialog(user, roomId, followed);
        }

        @Override
        public void onOnlineUserClick() {
            // The online-user dialog is built once and reused; every open reloads the list for the
            // current room id.
            if (onlineUserDialog == null) {
                onlineUserDialog = new LiveOnlineUserDialogKiwi(getActivity());
            }
            onlineUserDialog.loadOnlineUsers(presenter.getRoomId(), true);
            onlineUserDialog.show();
        }

        @Override
        public void onRoomClick(Room room) {
        }

        @Override
        public void onLevelClick(int level) {
        }
    };

    /**
     * Handles plain taps: the video area adds a floating heart and sends one like, the air-drop
     * view opens air drops for this room, and the recommend-hot button requests a boost only when
     * room is set.
     */
    public View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.zhubo_live_video) {
                if (likeView != null) {
                    likeView.addFavor();
                }
                presenter.sendLike(1);
            } else if (view.getId() == R.id.air_drop_view) {
                if (airDropView != null) {
                    airDropView.setRoomId(presenter.getRoomId());
                    airDropView.openAirDrop();
                }
            } else if (view.getId() == R.id.fl_recommend_hot && room != null) {
                // Passes 0 here; confirming the error dialog in errorDialogListener repeats the
                // call with 1.
                presenter.handleRecommendHot(room.getId(), 0);
            }
        }
    };

    public NormalClickListener normalClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.item_inputbox_fake) {
                showInputBox();
            } else if (view.getId() == R.id.iv_share) {
                shareRoom();
            } else if (view.getId() == R.id.iv_menu) {
                if (room == null) {
                    return;
                }
                openOwnerMenu();
            } else if (view.getId() == R.id.beauty_control_view) {
                if (presenter.getBeautyEngine() == null) {
                    return;
                }
                if (beautyControlView != null && beautyControlView.getVisibility() == VISIBLE) {
                    beautyControlView.setVisibility(GONE);
                }
            } else if (view.getId() == R.id.iv_send_gift) {
                refreshGift();
            } else if (view.getId() == R.id.iv_pk) {
                // Choice by PK state: null or IDLE opens the invite dialog, INVITING offers to
                // cancel, PKING/PK_PUNISH/PK_END show a toast. INVITED matches none of these
                // branches, so a tap then does nothing.
                PKState pkState = presenter.getPKState();
                if (pkState != null && pkState.getState() != PKState.IDLE) {
                    if (pkState.getState() == PKState.INVITING) {
                        if (pkCancelDialog == null) {
                            // Built once with cancelInviteListener, so confirming always calls
                            // cancelFightInvite on the presenter.
                            pkCancelDialog = new TwoButtonDialog(mActivity, "撤销PK申请？", "", cancelInviteListener);
                        }
                        pkCancelDialog.show();
                    } else if (pkState.getState() == PKState.PKING || pkState.getState() == PKState.PK_PUNISH
                            || pkState.getState() == PKState.PK_END) {
                        showToast("您正在PK中");
                    }
                } else {
                    if (pkInviteDialog == null) {
                        pkInviteDialog = new LivePKInviteDialog(getContext());
                    }
                    // The room id and callback are set again on every open because the dialog is
                    // reused across invites.
                    pkInviteDialog.setRoomId(presenter.getRoomId());
                    pkInviteDialog.setInviteCallback(pkInviteCallback);
                    pkInviteDialog.show();
                }
            } else if (view.getId() == R.id.air_drop_view && airDropView != null) {
                airDropView.setRoomId(String.valueOf(presenter.getRoomId()));
                airDropView.openAirDrop();
            }
        }
    };

    public TwoButtonDialog.Listener cancelInviteListener = new TwoButtonDialog.Listener() {
        @Override
        public void onConfirm(String title, String content) {
            presenter.cancelFightInvite();
        }
    };

    /**
     * The fight is stored before the state is set, so code that reacts to INVITING can already
     * read the current fight.
     */
    public LivePKInviteDialog.InviteCallback pkInviteCallback = new LivePKInviteDialog.InviteCallback() {
        @Override
        public void onInvite(LiveFight fight) {
            if (fight != null) {
                presenter.setCurrentFight(fight);
                presenter.setPKState(PKState.INVITING);
            }
        }
    };

    /**
     * Only confirm acts: it repeats the recommend-hot request with 1 for the current room; cancel
     * is a no-op.
     */
    public TwoButtonDialog.Listener errorDialogListener = new TwoButtonDialog.Listener() {
        @Override
        public void onConfirm(String title, String content) {
            if (room != null) {
                presenter.handleRecommendHot(room.getId(), 1);
            }
        }

        @Override
        public void onCancel(String content) {
        }
    };

    /**
     * A tapped slider whose redirect URL is non-empty puts that URL into the room input editor's
     * text; an empty URL leaves the input alone.
     */
    public SliderItemView.ClickListener sliderClickListener = new SliderItemView.ClickListener() {
        @Override
        public void onSliderClick(SliderItemView slider) {
            String url = slider.getRedirectUrl();
            if (!TextUtils.isEmpty(url)) {
                presenter.getRoomInput().getEditor().setText(url);
            }
        }
    };

    /**
     * Picking exit in the PK-state exit dialog ends the live through the presenter and hides the
     * soft keyboard.
     */
    public ExitLiveDialogKiwi.ExitListener exitListener = new ExitLiveDialogKiwi.ExitListener() {
        @Override
        public void onExitSelected() {
            MLog.r("live 主播主动关闭直播");
            presenter.endLiveByAnchor();
            if (chatInput != null) {
                chatInput.hideKeyboard();
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Confirm in the plain close dialog takes the same path as exitListener: end the live through
     * the presenter, then hide the keyboard.
     */
    public TwoButtonDialog.Listener closeLiveListener = new TwoButtonDialog.Listener() {
        @Override
        public void onConfirm(String title, String content) {
            MLog.r("live 主播主动关闭直播");
            presenter.endLiveByAnchor();
            if (chatInput != null) {
                chatInput.hideKeyboard();
            }
        }

        @Override
        public void onCancel(String content) {
        }
    };

    public ChatInput2.Callback chatInputCallback = new ChatInput2.Callback() {
        @Override
        public void onHideInput() {
            setVisibility(moreViewContainer, VISIBLE);
            chatInput.setVisibility(GONE);
        }

        @Override
        public void onSend(int type, String content, String extra) {
            // Fast repeated taps and null content are dropped. type 0 is passed as true to
            // sendMessage; the input is then cleared and the chat list is scrolled to the end on
            // the next pass of the UI queue.
            if (!ClickUtil.isFastClick() && content != null && chatInput != null) {
                presenter.sendMessage(type == 0, content);
                chatInput.setContent("");
                if (roomChatView != null) {
                    roomChatView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (roomChatView != null) {
                                roomChatView.scrollToBottom();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onInputShow() {
        }

        @Override
        public void onMoreClick() {
        }
    };

    /**
     * Reply codes match inviteConfirmListener (1 accept, 0 reject); inviting again targets the
     * opponent's room with the "once_more" tag.
     */
    public InviteAgainDialog.Listener inviteAgainListener = new InviteAgainDialog.Listener() {
        @Override
        public void onAccept(LiveFight fight) {
            presenter.replyFightInvite(fight.getFight_id(), 1);
        }

        @Override
        public void onReject(LiveFight fight) {
            presenter.replyFightInvite(fight.getFight_id(), 0);
        }

        @Override
        public void onInviteAgain(LiveFight fight) {
            presenter.inviteAgain(fight.getOther_room_id(), "once_more");
        }
    };

    /**
     * Tapping a lucky-bag tag asks the presenter to open that bag; a finished bag needs no action
     * here.
     */
    public LuckyBagTagView.Callback luckyBagTagCallback = new LuckyBagTagView.Callback() {
        @Override
        public void onBagClick(LuckyBag bag) {
            presenter.openLuckyBag(bag);
        }

        @Override
        public void onBagFinished(LuckyBag bag) {
        }
    };

    public LiveWidgetKiwi(Context context) {
        super(context);
    }

    public LiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveWidgetKiwi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Maps the seven PK states onto three bottom icons: normal for IDLE, inviting for
     * INVITING/INVITED, selected for the three in-fight states. Any other value leaves the icon as
     * it is.
     */
    public final void updatePKIcon(int pkState) {
        if (pkState == PKState.IDLE) {
            if (pkIconView != null) {
                pkIconView.setImageResource(R.mipmap.icon_bottom_pk_nomal);
            }
        } else if (pkState == PKState.INVITING || pkState == PKState.INVITED) {
            if (pkIconView != null) {
                pkIconView.setImageResource(R.mipmap.icon_bottom_pk_inviting);
            }
        } else if (pkState == PKState.PKING || pkState == PKState.PK_PUNISH || pkState == PKState.PK_END) {
            if (pkIconView != null) {
                pkIconView.setImageResource(R.mipmap.icon_bottom_pk_select);
            }
        }
    }

    /**
     * Needs room to be non-null, which normalClickListener checks before calling. The menu and its
     * callbacks are built once; each open refreshes the room id and fight status, then stores
     * false under the new-function key and hides the red dot.
     */
    public final void openOwnerMenu() {
        if (mActivity == null) {
            return;
        }
        if (moreMenuDialog == null) {
            moreMenuDialog = new MoreMenuDialogKiwi(mActivity);
            moreMenuDialog.setCallbacks(new MoreMenuDialogKiwi.MenuCallbacks() {
                @Override
                public void onSpecialEffectsClick() {
                    if (specialEffectsDialog == null) {
                        specialEffectsDialog = new SpecialEffectsManagementDialog(getActivity());
                    }
                    specialEffectsDialog.show();
                }

                @Override
                public void onPKRecordClick() {
                    presenter.getNavigator().openPkRecord();
                }

                @Override
                public void onDismiss() {
                    if (beautyControlView != null) {
                        moreMenuDialog.dismiss();
                        if (presenter.getBeautyEngine() != null) {
                            beautyControlView.setVisibility(VISIBLE);
                        }
                    }
                }

                @Override
                public void onEntranceToggle(boolean on) {
                    if (on && presenter.getPKState().getState() == PKState.INVITING) {
                        showToast("您正在邀请PK中，不能关闭入口");
                        return;
                    }
                    if (on && (presenter.getPKState().getState() == PKState.INVITING || presenter.isInFight())) {
                        showToast("您正在PK中，不能关闭入口");
                        return;
                    }
                    confirmClosePK(on);
                }

                @Override
                public void onPKRecordUrlClick() {
                    presenter.getNavigator().openUrl("url://m/pk_record/index");
                }
            });
        }
        moreMenuDialog.setRoomInfo(room.getId(), 0, room.getFight_status());
        moreMenuDialog.show();
        // Persisting false makes onCreateContent hide the red dot on later opens too.
        SPManager.getInstance().putBoolean(getNewFunctionKey(), false);
        setVisibility(R.id.point_more_function, false);
    }

    /**
     * Called from the timer thread; handing the message to uiHandler moves the duration update
     * onto the handler's looper.
     */
    public final void sendTimerMessage() {
        Message msg = uiHandler.obtainMessage();
        msg.what = 0;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onBarrageList(List<RoomChat> chats) {
        if (barrageAdapter != null) {
            barrageAdapter.addData(chats);
        }
    }

    @Override
    public void onRoomRank(RoomRank roomRank) {
        if (liveTopView != null) {
            // Waits 200 ms before applying the rank data; roomRank is captured as it was when this
            // callback ran.
            liveTopView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveTopView.setRankData(roomRank, true);
                }
            }, 200L);
        }
    }

    /**
     * Shares this room with type "live", the room id and the current user as room owner, through
     * the presenter's navigator.
     */
    public final void shareRoom() {
        ShareParam param = new ShareParam();
        param.setType("live");
        param.setId(presenter.getRoomId());
        param.setRoom_user_id(presenter.getUser().getId());
        presenter.getNavigator().share(param);
    }

    @Override
    public void onEnterBackground() {
        backFromBackground = BaseRuntimeData.getInstance().isBack();
    }

    @Override
    public synchronized void onInviteAgain(LiveFight fight) {
        if (livePKView == null) {
            return;
        }
        if (presenter.isInFight()) {
            if (inviteAgainDialog == null) {
                inviteAgainDialog = new InviteAgainDialog(getContext());
            }
            if (fight.isOnceMore()) {
                inviteAgainDialog.setInviteMode(false);
                inviteAgainDialog.setFight(fight);
            } else if (fight.isOnceMoreInvite()) {
                inviteAgainDialog.setInviteMode(true);
                inviteAgainDialog.setFight(fight);
            }
            inviteAgainDialog.setListener(inviteAgainListener);
            inviteAgainDialog.show();
        }
    }

    /**
     * The back key and the top-bar close button both come here: during a fight the stronger PK
     * warning dialog is shown, otherwise the plain confirm.
     */
    public final void onExitRequested() {
        if (presenter.isInFight()) {
            showPKExitDialog();
        } else {
            showExitConfirm();
        }
    }

    @Override
    public void onRoomClosed() {
        if (vipChatView != null) {
            vipChatView.release();
        }
        if (vipNoticeView != null) {
            vipNoticeView.release();
        }
        stopTimer();
        presenter.getNavigator().exitRoom(presenter.getRoomId(), false);
        presenter.closeRoom();
        finish();
    }

    @Override
    public void onBackStateReset() {
        backFromBackground = false;
    }

    /**
     * A null or empty list hides the banner container. Otherwise, on the next UI pass, the adapter
     * is created once and later lists only replace its data. The stored list is kept in
     * wishBanners.
     */
    @Override
    public void onWishBanners(List<WishBanner> banners) {
        wishBanners = banners;
        if (wishBannerView != null && banners != null && !banners.isEmpty()) {
            MLog.d("zmarco", "getWishBannerSuccess --> 进来了 : " + banners.get(0).getProgress_text());
            wishBannerView.post(new Runnable() {
                // The wish dialog is built once. Its callback sends the chosen wish gift to the
                // room owner with the chosen count, and returns null to satisfy the lambda's
                // return type. The user id is set only when it is positive.
                private void onBannerClick(WishBanner data, int position) {
                    if (wishDialog == null) {
                        wishDialog = new WishDialog(getContext(), true, (wishCount, wish) -> {
                            presenter.sendWishGift("live", "",
                                    String.valueOf(room.getUser_id()),
                                    String.valueOf(wish.getGift_id()),
                                    wishCount, room.getId());
                            return null;
                        });
                    }
                    if (room.getUser_id() > 0) {
                        wishDialog.setUserId(String.valueOf(room.getUser_id()));
                    }
                    wishDialog.show();
                }

                @Override
                public void run() {
                    setVisibility(R.id.rl_wish_banner_cantainer, VISIBLE);
                    if (bannerAdapter != null) {
                        bannerAdapter.setDatas(banners);
                    } else {
                        bannerAdapter = new WishBannerAdapter(banners);
                        wishBannerView.setAdapter(bannerAdapter);
                        wishBannerView.addBannerLifecycleObserver(getActivity());
                        bannerAdapter.setOnBannerListener((data, position) -> onBannerClick(data, position));
                    }
                }
            });
            return;
        }
        setVisibility(R.id.rl_wish_banner_cantainer, GONE);
    }

    /**
     * Shows the station gift only when both the view and the gift are present, then refreshes the
     * station list.
     */
    @Override
    public void onStationGift(Gift gift) {
        if (stationGiftView != null && gift != null) {
            stationGiftView.showGift(gift);
        }
        stationGiftView.refreshStations();
    }

    @Override
    public void onLiveUserUpdated(LiveUser user) {
        if (room != null) {
            // fight_status 1 is the only value that shows the PK button; onAfterCreate and
            // showPkGuide apply the same rule.
            room.setFight_status(user.getFight_status());
            setVisibility(R.id.iv_pk, user.getFight_status() == 1);
        }
    }

    /**
     * The container's first child (the loading placeholder) is removed first. The surface is
     * created if missing and detached from any old parent, because addView throws
     * IllegalStateException for a view that already has one. It is inserted at index 0 so overlays
     * stay above, and marked as a media overlay in the surface Z order.
     */
    public void attachVideoView(ViewGroup videoContainer) {
        View loadingView = videoContainer.getChildAt(0);
        if (loadingView != null) {
            videoContainer.removeView(loadingView);
        }
        if (localSurfaceView == null) {
            createLocalSurface();
        }
        ViewGroup view = (ViewGroup) localSurfaceView.getParent();
        if (view != null) {
            view.removeView(localSurfaceView);
        }
        videoContainer.addView(localSurfaceView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        localSurfaceView.setZOrderMediaOverlay(true);
    }

    public final void showPKExitDialog() {
        // A new dialog is built on each call with the current room. Cancel is hidden, so the
        // dialog offers only the close action, which goes to exitListener.
        ExitLiveDialogKiwi dialog = new ExitLiveDialogKiwi(getActivity(), room);
        dialog.setTitleText("当前处于PK状态，请确认是否需要\n【关闭直播间】");
        dialog.setCancelText("再想想");
        dialog.setCancelTextColor(0xFF474747);
        dialog.setConfirmText("关闭直播间");
        dialog.setConfirmTextColor(0xFF7C7C7C);
        dialog.setShowCancel(false);
        dialog.setListener(exitListener);
        dialog.show();
    }

    /**
     * Stops the preview and clears the RTC event handler, so agoraStatus gets no more events. It
     * hides the surface without removing it and saves the beauty settings.
     */
    public void releaseLocalVideo() {
        MLog.i("createLocalSurfaceview:" + localSurfaceView);
        RtcManager.getInstance().stopPreview();
        RtcManager.getInstance().setEventHandler(null);
        if (localSurfaceView != null) {
            localSurfaceView.setVisibility(GONE);
        }
        if (beautyControlView != null) {
            beautyControlView.save();
        }
    }

    @Override
    public synchronized void onPKStatusUpdate() {
        if (livePKView == null || presenter.getCurrentFight() == null) {
            return;
        }
        if (presenter.isInFight()) {
            livePKView.updateFight(presenter.getCurrentFight());
        }
    }

    @Override
    public void onRoomUpdated(Room room) {
        // Hands the update to MainThreadPoster keyed on liveTopView, and checks the view again
        // once the runnable runs.
        MainThreadPoster.post(liveTopView, new Runnable() {
            @Override
            public void run() {
                if (liveTopView == null) {
                    return;
                }
                liveTopView.updateRoom(room);
            }
        });
    }

    /**
     * 停止定时器
     */
    public final void stopTimer() {
        // Interrupting makes the timer thread's sleep throw, which ends its loop and resets
        // fightCounter. Removing all handler messages drops any tick still queued, so the duration
        // stops changing at once.
        if (timerThread != null && timerThread.isAlive()) {
            timerThread.interrupt();
        }
        timerThread = null;
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shortcut used by chat rows and barrage rows; it always passes followed=true.
     */
    public final void showUserDetails(User user, String roomId) {
        showUserDetailsDialog(user, roomId, true);
    }

    @Override
    public void onRectifyStart(RoomChat message) {
        MLog.d("weilin", "主播端整改");
        showChatStatus(true, message.getContent());
    }

    /**
     * Shows the recommend-hot button only when the server reports support, and starts its
     * countdown; null leaves the button hidden.
     */
    public final void showRecommendHot(RecommendHot recommendHot) {
        if (recommendHot != null && recommendHot.isIs_support()) {
            setVisibility(recommendHotLayout, VISIBLE);
            startRecommendCountdown(recommendHot);
        }
    }

    /**
     * Needs both the room and the gift panel; it points the panel at this room's id before
     * reloading the gift list.
     */
    public final void refreshGift() {
        if (room != null && giftView != null) {
            giftView.setOptionId(room.getId());
            giftView.refreshGiftList();
        }
    }

    public final void showExitConfirm() {
        // Built once with closeLiveListener; the confirm color is set again before every show.
        if (confirmDialog == null) {
            confirmDialog = new TwoButtonDialog(getContext(), "确定要关闭直播吗？", "", closeLiveListener);
        }
        confirmDialog.setConfirmColor(0xFF9543FE);
        confirmDialog.show();
    }

    @Override
    public void onRoomChatList(List<RoomChat> chats) {
        if (roomChatView == null) {
            return;
        }
        // Adding the messages is posted to the chat view's queue, and the view is checked again
        // when it runs because onDestroy sets roomChatView to null.
        roomChatView.post(new Runnable() {
            @Override
            public void run() {
                if (roomChatView != null) {
                    roomChatView.addMessages(chats);
                }
            }
        });
    }

    /**
     * load returns false while the plugin is not ready; its callback then calls setupAgora again
     * unless the widget was destroyed or the plugin came back null. Once ready, the steps run in
     * order: engine init and video config, surface attach, preview, channel join, then room UI
     * binding, which starts the timer.
     */
    public final void setupAgora() {
        // 插件未就绪时，加载完成后再次进入
        if (!PluginLoader.getInstance().load(new RequestDataCallback<PluginB>() {
            @Override
            public void dataCallback(PluginB plugin) {
                if (destroyed) {
                    return;
                }
                if (plugin != null) {
                    setupAgora();
                }
            }
        })) {
            return;
        }
        RtcManager.getInstance().init(RuntimeData.getInstance().getAppConfig().agoraId, 1, this);
        RtcManager.getInstance().configVideo(1, false);
        attachVideoView(videoContainer);
        setupAgoraPreview();
        joinAgoraChannel(room);
        initRoomUi();
    }

    @Override
    public synchronized void onPKStateChanged(int state) {
        if (livePKView == null) {
            return;
        }
        updatePKIcon(state);
        if (state == PKState.IDLE) {
            resetChatViewHeight();
            livePKView.setPKState(state, null);
            if (pkRankingDialog != null && pkRankingDialog.isShowing()) {
                pkRankingDialog.dismiss();
                pkRankingDialog = null;
            }
            if (inviteConfirmDialog != null && inviteConfirmDialog.isShowing()) {
                inviteConfirmDialog.dismiss();
            }
            presenter.setCurrentFight(null);
            stopAgoraMedia();
        } else if (state == PKState.INVITED) {
            // An incoming invite closes our own invite dialog if it is open, then shows the
            // accept/reject dialog for the fight the presenter holds.
            if (pkInviteDialog != null && pkInviteDialog.isShowing()) {
                pkInviteDialog.dismiss();
            }
            showInviteConfirm(presenter.getCurrentFight());
        } else if (state == PKState.PKING) {
            // Entering a fight shrinks the chat area, hands the camera surface to the PK view and
            // starts relaying media to the opponent's channel; a pending cancel dialog is closed.
            resizeChatView();
            livePKView.setPKState(state, localSurfaceView);
            setupChannelRelay();
            if (pkCancelDialog != null && pkCancelDialog.isShowing()) {
                pkCancelDialog.dismiss();
            }
        } else if (state == PKState.PK_PUNISH) {
            livePKView.setPKState(state, presenter.getCurrentFight());
        } else if (state == PKState.PK_END) {
            livePKView.setPKState(state, presenter.getCurrentFight());
        }

        // After IDLE the ranking dialog is already null, so only non-IDLE states refresh an open
        // one.
        if (pkRankingDialog != null && pkRankingDialog.isShowing()) {
            pkRankingDialog.refreshData();
        }
    }

    /**
     * Shows how much of the boost interval has passed and animates it until it ends. It returns at
     * once when the progress view is missing, the data is null, no time remains, or a countdown is
     * already running.
     */
    public final void startRecommendCountdown(RecommendHot recommendHot) {
        if (recommendProgress == null || recommendHot == null || recommendHot.getRemaining_at() <= 0 || countingDown) {
            return;
        }
        countingDown = true;

        recommendProgress.setVisibility(View.VISIBLE);
        recommendProgress.setBackgroundColor(Color.TRANSPARENT);
        recommendProgress.setProgressBarColor(0x80000000);
        recommendProgress.setProgressDirection(CircularProgressBar.ProgressDirection.TO_LEFT);

        // Both server values are seconds; multiplying by 1000 gives milliseconds for
        // CountDownTimer and the progress bar.
        long millisInFuture = recommendHot.getRemaining_at() * 1000;

        final long interval = recommendHot.getInterval_time() * 1000;

        // The bar starts at the elapsed part. With interval_time=60 and remaining_at=20 the max is
        // 60000 and progress is 40000. If remaining exceeds the interval, for example 90 against
        // 60, the negative result is clamped to 0.
        long progress = interval - millisInFuture;
        if (progress < 0) {
            progress = 0;
        }

        MLog.d("nolan", "max=" + interval + " ;time=" + millisInFuture
                + " ;progress=" + progress);
        recommendProgress.setProgressMax(interval);
        recommendProgress.setProgress(progress);

        // With one second or less left (remaining_at=1 gives 1000) no timer is started: the bar is
        // hidden and the guard is released at once.
        if (millisInFuture <= 1000) {
            recommendProgress.setVisibility(View.GONE);
            countingDown = false;
            return;
        }

        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // From here on, progress is the elapsed part of the interval, reported about once
                // per second.
                recommendProgress.setProgress(interval - millisUntilFinished);
                MLog.d("nolan", "millisUntilFinished " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Ends on a full bar before hiding it, and lets a later recommend-hot event start
                // a new countdown.
                recommendProgress.setProgress(interval);
                recommendProgress.setVisibility(View.GONE);
                countingDown = false;
            }
        }.start();
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.iv_pk, normalClickListener);
        setViewOnClick(menuView, normalClickListener);
        setViewOnClick(shareView, normalClickListener);
        setViewOnClick(inputFakeView, normalClickListener);
        setViewOnClick(giftEntranceView, normalClickListener);
        setViewOnClick(R.id.air_drop_view, viewClickListener);
        if (roomChatView != null) {
            roomChatView.setRoomChatViewCallback(roomChatItemCallback);
        }
        if (giftView != null) {
            giftView.setCallback(giftCallback);
        }
        setViewOnClick(videoContainer, viewClickListener);
        setViewOnClick(recommendHotLayout, viewClickListener);
    }

    @Override
    public void agoraStatus(int state, int uid, String data) {
        MLog.i("agora:", "status:" + state + " uid:" + uid + " reason:" + data);
        switch (state) {
            case -1:
                String message = "live 声网出错了:" + state + " reason:" + data;
                if (MLog.debug) {
                    showToast(message);
                }
                MLog.r(message);
                onAgoraFailed();
                return;
            case 1:
                MLog.r("live 我加入中");
                return;
            case 2:
                MLog.r("live 我已加入");
                RtcManager.getInstance().setClientRole(2);
                return;
            case 3:
                MLog.r("live 对方加入");
                return;
            case 4:
                MLog.r("live 对方离线");
                return;
            case 12:
                MLog.r("live 已连");
                return;
            case 13:
                MLog.r("live 重连");
                showToast("正在重新连接");
                return;
            case 14:
                MLog.r("live 连接失败");
                return;
            case 15:
                MLog.r("live 操作失败");
                onAgoraFailed();
                return;
            case 21:
                MLog.r("kevan", "live 界面收到视频第一帧");
                return;
            case 22:
                MLog.r("live 对方关闭摄像头");
                return;
            case 23:
                MLog.r("live 对方打开摄像头");
                return;
            case 24:
                Integer.valueOf(data);
                break;
            case 29:
                MLog.r("live 警告:" + state + " reason:" + data + " uid:" + uid);
                return;
            case 30:
                MLog.r("live 加入频道警告:" + data);
                return;
            case 32:
                showToast("当前网络不佳");
                MLog.r("live 当前网络不佳");
                return;
            case 33:
                MLog.r("haoyu", "live 美颜sdk处理视频第一帧完成");
                Integer.valueOf(data);
                return;
            case 35:
                MLog.r("live 我离开了频道");
                onAgoraFailed();
                return;
            case 36:
            case 37:
                MLog.r("live 摄像头初始化:" + data);
                return;
            case 38:
                // Tries to win the camera back first; a toast appears only when uid is 0 and data
                // is "bad".
                retryCamera();
                if (uid == 0) {
                    if (data.equals("bad")) {
                        showToast("当前网络不佳");
                        MLog.r("live 前网络不佳");
                    }
                    return;
                }
                data.equals("bad");
                return;
            case 50:
                break;
            case 54:
            case 55:
                presenter.reportAgoraError("enter_fail");
                return;
            default:
                return;
        }
        // 对方主播状态变化时刷新PK画面
        if (room != null && room.getUser_id() != uid && uid != -1) {
            livePKView.setPKState(presenter.getPKState().getState(), new Integer(uid));
            presenter.reportAgoraError("");
        }
    }

    /**
     * During a fight the rectify state goes through the PK view on a throwaway LiveFight, with
     * live_status 2 when shown and 0 when cleared. Outside a fight the plain rectify banner is
     * toggled with the text.
     */
    public final void showChatStatus(boolean show, String text) {
        if (presenter.isInFight() && livePKView != null) {
            LiveFight fight = new LiveFight();
            fight.setLive_status(show ? 2 : 0);
            fight.setLive_describe(text);
            livePKView.updateLiveDescribe(fight);
            return;
        }
        setVisibility(rectifyLayout, show);
        setText(rectifyText, text);
    }

    /**
     * The PK guide appears 300 ms later, only when the PK entrance is on (fight_status 1) and the
     * presenter has not shown "LIVE_PK" yet. It is marked shown right after showing and again on
     * dismiss.
     */
    public final void showPkGuide() {
        if (pkIconView == null) {
            return;
        }
        pkIconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (room.getFight_status() == 1 && presenter.shouldShowGuide("LIVE_PK")) {
                    GuideBuilder builder = new GuideBuilder(getActivity());
                    builder.addComponent(R.id.iv_pk, new GuideComponent(R.layout.guide_live_pk, R.id.iv_point))
                            .setShape(GuideShape.NOLIGHT).setOnDismissListener(new GuideView.DismissListener() {
                        @Override
                        public void dismiss() {
                            presenter.markGuideShown("LIVE_PK");
                        }
                    }).show();
                    presenter.markGuideShown("LIVE_PK");
                    builder.refresh();
                }
            }
        }, 300L);
    }

    @Override
    public void onVipNotice(Room room) {
        if (vipNoticeView == null) {
            return;
        }
        vipNoticeView.setVisibility(VISIBLE);
        vipNoticeView.show(room);
    }

    /**
     * Any running ticker is interrupted before the new one starts. The loop has no exit condition
     * of its own: it ends only when sleep or the handler call throws, which happens on interrupt,
     * and then fightCounter goes back to 0.
     */
    public final void startTimerThread() {
        if (timerThread != null && timerThread.isAlive()) {
            timerThread.interrupt();
        }
        timerThread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000L);
                        sendTimerMessage();
                        fightCounter++;
                    } catch (Exception e) {
                        fightCounter = 0;
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        timerThread.start();
    }

    @Override
    public synchronized void onAirDropActivities(AirDropActivities activities) {
        if (airDropView != null) {
            airDropView.setActivities(activities);
            airDropView.showActivities(activities);
        }
    }

    @Override
    public void onRoomStatusChanged(Room room) {
        if (room != null) {
            showChatStatus(room.getStatus() == 4, room.getDescribe());
        }
        if (room != null && room.getStatus() == 2) {
            presenter.getNavigator().exitRoom(room.getId(), false);
            finish();
        }
    }

    @Override
    public void onChatMessage(RoomChat chat) {
        if (roomChatView == null) {
            return;
        }
        roomChatView.addAdapterMessage(chat);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (chatInput != null) {
            chatInput.handleTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public final void updateLiveTop() {
        // Runs on uiHandler for each tick; DurationFormatter turns the counter, for example 65
        // ticks, into the top bar's duration text.
        liveTopView.setDuration(DurationFormatter.format(fightCounter));
    }

    /**
     * Rebuilds the slider from scratch. Each banner becomes one slider with its index as position
     * and its redirect URL for the click handler, and a null or empty list hides the slider. With
     * exactly one banner, jJ15 is called and the indicator is hidden.
     */
    public void setBanners(List<com.app.model.protocol.bean.Banner> banners, SliderLayout sliderLayout) {
        if (null == sliderLayout) {
            return;
        }
        sliderLayout.removeAllSliders();
        if (null != banners && banners.size() > 0) {
            sliderLayout.setVisibility(VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                SliderItemView sliderView = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                sliderView
                        .setImageUrl(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                sliderView.setOnSliderClickListener(sliderClickListener);
                sliderView.setPosition(i);
                sliderView.setRedirectUrl(banners.get(i).getRedirect_url());
                sliderLayout.addSlider(sliderView);
            }
        } else {
            sliderLayout.setVisibility(GONE);
        }
        if (null != banners && banners.size() == 1) {
            sliderLayout.jJ15();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    /**
     * on=true asks for confirmation and only then sends 0 to disable the PK entrance; on=false
     * sends 1 without asking.
     */
    public void confirmClosePK(boolean on) {
        if (on) {
            CustomConfirmDialog dialog = new CustomConfirmDialog(mActivity, "确定要关闭PK功能吗？", "关闭后将隐藏PK入口，需要时重新开启入口");
            dialog.setConfirmText(mActivity.getString(R.string.confirm));
            dialog.setCancelText(mActivity.getString(R.string.cancel));
            dialog.setConfirmCallback(new ConfirmCallback() {
                @Override
                public void confirm(Dialog dialog) {
                    presenter.setPKEntranceEnabled(0);
                }
            });
            dialog.show();
        } else {
            presenter.setPKEntranceEnabled(1);
        }
    }

    @Override
    public void onAirDrop(AirDrop airDrop) {
        if (airDropView != null) {
            airDropView.addAirDrop(airDrop);
        }
    }

    /**
     * Synchronized so overlapping failure events don't run two rejoins at once. It leaves the
     * channel if still joined, so the join below is not skipped, then re-applies the preview and
     * rejoins the same room.
     */
    public final synchronized void onAgoraFailed() {
        if (exitingFlag) {
            return;
        }
        if (RtcManager.getInstance().isJoined()) {
            RtcManager.getInstance().leaveChannel();
        }
        setupAgoraPreview();
        joinAgoraChannel(room);
    }

    @Override
    public void onRecommendHot(RecommendHot recommendHot) {
        startRecommendCountdown(recommendHot);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LivePresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new EmoticonParser(-1);
        }
        return presenter;
    }

    public final void stopAgoraMedia() {
        // Only local audio is stopped; video and the channel stay up.
        RtcManager.getInstance().stopLocalAudio();
    }

    public final void createLocalSurface() {
        // With faceunity enabled the surface comes from the beauty engine, and setupAgoraPreview
        // later casts it to AgoraSurfaceView. Otherwise RtcManager supplies a default surface.
        if (EmoticonRepository.getInstance().isFaceunityEnabled()) {
            localSurfaceView = presenter.getBeautyEngine().createLocalSurfaceview();
        } else {
            localSurfaceView = RtcManager.getInstance().createDefaultSurface();
        }
        // Without the beauty panel the method stops early, so the engine listener is not set and
        // the surface gets no tag.
        if (beautyControlView == null) {
            return;
        }
        if (presenter.getBeautyEngine() != null) {
            presenter.getBeautyEngine().setOnFUControlListener(beautyControlView);
        }
        // Tags the surface with the current user's id.
        localSurfaceView.setTag(Integer.valueOf(BaseRuntimeData.getInstance().getUser().getId()));
        MLog.i("createLocalSurfaceview:" + localSurfaceView);
    }

    /**
     * Clears the layout first so repeated calls don't stack icons. isTop picks the top list,
     * otherwise the side list. Each icon is 60dp square, spaced 6dp to the left in the top row or
     * 6dp above in the side column, and opens its click URL through the presenter.
     */
    public final void addAdvertisingIcons(Room room, boolean isTop, LinearLayout advertisingLayout) {
        advertisingLayout.removeAllViews();
        List<TagInfo> list = room.getSide_advertising_info();
        if (isTop) {
            list = room.getTop_advertising_info();
        }
        if (list != null && list.size() > 0) {
            for (TagInfo tagInfo : list) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayHelper.dp2px(60),
                        DisplayHelper.dp2px(60));
                if (isTop) {
                    params.leftMargin = DisplayHelper.dp2px(6);
                } else {
                    params.topMargin = DisplayHelper.dp2px(6);
                }
                imageLoader.load(tagInfo.getIcon(), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.openUrl(tagInfo.getClick_url());
                    }
                });
                advertisingLayout.addView(imageView, params);
            }
        }
    }

    @Override
    public void onLevelUpgrade(LevelUpgradeInfo info) {
        if (getContext() == null) {
            return;
        }
        LiveUpgradeRemindDialog dialog = new LiveUpgradeRemindDialog(getContext());
        dialog.setUpgradeInfo(info);
        dialog.show();
    }

    public final void adjustWindowSize() {
        // Sizes the video to the real window size, system bars included, then lets ScreenAdapter
        // place the top view for this screen.
        if (videoContainer == null) {
            return;
        }
        videoContainer.getLayoutParams().width = DisplayHelper.getWindowRealWidth(getContext());
        videoContainer.getLayoutParams().height = DisplayHelper.getWindowRealHeight(getContext());
        ScreenAdapter.getInstance().adaptLayout(mActivity, liveTopView);
    }

    public final void initBarrage() {
        // Barrage runs on up to 7 rows starting at row 1, one line per item, with 200 ms duration
        // and interval; adapter rows use the emoticon map loaded here.
        emoticonMap = EmoticonUtil.getEmoticonMap(getContext());
        barrageOptions = new BarrageView.Options().setRowCount(7).setDuration(200L).setInterval(200, 0).setStartRow(1).setMaxLines(1).setEnabled(true);
        barrageView.setOptions(barrageOptions);
        barrageAdapter = new BarrageAdapter(null, getContext());
        barrageView.setAdapter(barrageAdapter);
    }

    public void retryCamera() {
        // Retries the camera only when a beauty engine exists, the camera is reported unavailable
        // and the channel is still joined.
        if (presenter.getBeautyEngine() != null && !EmoticonRepository.getInstance().isCameraAvailable() && RtcManager.getInstance().isJoined()) {
            MLog.r("live 摄像头被抢占了，重新抢回来");
            presenter.getBeautyEngine().cameraReTryPermissions(true);
        }
    }

    /**
     * Gives the chat area whatever height is left below the PK video. With appHeight 2200 px,
     * width 1080 px and 3 px per dp: 2200 − 618 − 768 (1080 × 1.4227 ÷ 2) − 204 = 610 px.
     */
    public final void resizeChatView() {
        if (appHeight == 0) {
            appHeight = DisplayHelper.getAppHeight(mActivity);
        }
        int widthPixels = DisplayHelper.getWidthPixels();
        int height = appHeight - DisplayHelper.dp2px(206) - (int) (widthPixels * 1.4227 / 2.0) - DisplayHelper.dp2px(68);
        View chatView = findViewById(R.id.rl_chatview);
        ViewGroup.LayoutParams lp = chatView.getLayoutParams();
        lp.height = height;
        chatView.setLayoutParams(lp);
    }

    /**
     * 等待美颜引擎释放摄像头
     */
    public final void waitForCameraRelease() {
        // Polls the beauty engine every 500 ms and blocks the calling thread until it reports the
        // camera ready for release. An interrupt is printed and the polling goes on.
        if (presenter != null && presenter.getBeautyEngine() != null) {
            do {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!presenter.getBeautyEngine().faceunityCameraIsReadyRelease());
        }
    }

    /**
     * Skipped when already joined, which is why onAgoraFailed leaves first, and when room is null.
     * BaseRuntimeData's user id must be a decimal string for parseInt.
     */
    public void joinAgoraChannel(Room room) {
        if (RtcManager.getInstance().isJoined()) {
            return;
        }
        if (room == null) {
            return;
        }
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.channelName = room.getChannel_no();
        channelInfo.uid = Integer.parseInt(BaseRuntimeData.getInstance().getUserId());
        channelInfo.token = room.getToken();
        RtcManager.getInstance().joinChannel(channelInfo);
    }

    public void showInputBox() {
        // Reverse of onHideInput: the input bar appears with every panel closed and the button row
        // is hidden.
        chatInput.setVisibility(View.VISIBLE);
        chatInput.closeAllPanels();
        moreViewContainer.setVisibility(View.GONE);
    }

    public final void showUserDetailsDialog(User user, String roomId, boolean followed) {
        // A new dialog is built on each call. It is flagged as the PK opponent only during a fight
        // and when the positive user id equals the opponent's id.
        userDetailsDialog = new LiveUserDetailsDialogKiwi(getContext(), user);
        LiveFight currentFight = presenter.getCurrentFight();
        if (currentFight != null && presenter.isInFight() && user.getId() > 0 && user.getId() == currentFight.getOther_user_id()) {
            userDetailsDialog.setFightOpponent(true);
        }
        userDetailsDialog.loadUser(user.getId(), roomId, followed);
        userDetailsDialog.show();
    }

    @Override
    public void onLuckyBagAdded(LuckyBag bag) {
        if (luckyBagTagView != null) {
            luckyBagTagView.playBagAnimation(bag);
        }
    }

    @Override
    public void showWishTip() {
        // The wish tip appears 500 ms later on the main handler, and is skipped if the widget has
        // lost its context by then.
        ExecutorHolder.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                new WishTipDialog(getContext()).show();
            }
        }, 500L);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Requesting permission comes first: its grant callback is the only route into setupAgora.
        registerPermissionCallback();
        if (giftView != null) {
            giftView.init(mActivity, room.getUser_id(), "live", true);
        }
        if (room != null) {
            setVisibility(R.id.iv_pk, room.getFight_status() == 1);
        }
        showPkGuide();
    }

    @Override
    public void onCreateContent() {
        // room comes from the widget parameter; without it the screen finishes before any
        // presenter call. Views are bound and listeners set before presenter.loadRoom() at the
        // end, so presenter callbacks find their views.
        loadLayout(R.layout.layout_live_widget_kiwi);
        videoContainer = (FrameLayout) findViewById(R.id.zhubo_live_video);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        recommendHotLayout = (AnsenFrameLayout) findViewById(R.id.fl_recommend_hot);
        recommendProgress = (CircularProgressBar) findViewById(R.id.cpb_recommend_hot_progress);

        room = (Room) getParam();
        if (room == null) {
            MLog.i("live", " anchorRoom is null");
            finish();
            return;
        }
        presenter.setRoom(room);
        liveTopView = (LiveTopViewKiwi) findViewById(R.id.live_top_view);
        liveTopView.setCallBack(topViewCallback);
        pkIconView = (AnsenImageView) findViewById(R.id.iv_pk);
        livePKView = (LivePKViewKiwi) findViewById(R.id.live_pk_view);
        livePKView.setPresenter(presenter);
        livePKView.setCallBack(pkViewCallback);
        inputFakeView = (TextView) findViewById(R.id.item_inputbox_fake);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        chatInput.setCallback(chatInputCallback);
        chatInput.setHint("和大家聊聊天～");
        roomChatView = (RoomChatView) findViewById(R.id.roomChatView);
        vipChatView = (VipChatView) findViewById(R.id.ll_vip_message);
        vipNoticeView = (VipOnlineNoticeView) findViewById(R.id.vip_online_notice);
        giftEntranceView = (GiftEntranceView) findViewById(R.id.iv_send_gift);
        menuView = (ImageView) findViewById(R.id.iv_menu);
        // The red dot defaults to visible until openOwnerMenu stores false under the same key.
        boolean showFunctionPoint = SPManager.getInstance().getBoolean(getNewFunctionKey(), true);
        setVisibility(R.id.point_more_function, showFunctionPoint);
        airDropView = (AirDropView) findViewById(R.id.air_drop_view);
        wishBannerView = (Banner) findViewById(R.id.heart_banner);
        airDropView.setListener(new AirDropView.Listener() {
            @Override
            public void onJoin(String url, String packetId, String packetUserId) {
                presenter.openAirDropLink(url, packetId, packetUserId);
            }

            @Override
            public void onRefreshGift() {
                refreshGift();
            }

            @Override
            public void onActivitySelected(AirDropActivities activity) {
                presenter.joinAirDrop(activity);
            }

            @Override
            public void onRefresh() {
                presenter.refreshRoomState();
            }
        });
        airDropView.setScene("room");
        shareView = (ImageView) findViewById(R.id.iv_share);
        giftView = (GiftView) findViewById(R.id.giftview);
        sideAdvertisingLayout = (LinearLayout) findViewById(R.id.ll_side_advertising_info);
        topAdvertisingLayout = (LinearLayout) findViewById(R.id.ll_top_advertising_info);
        moreViewContainer = (LinearLayout) findViewById(R.id.more_view_container);
        barrageView = (BarrageView) findViewById(R.id.barrage_view);
        beautyControlView = (BeautyControlView) findViewById(R.id.beauty_control_view);
        beautyControlView.setOnClickListener(normalClickListener);
        beautyControlView.setHideIvCompare(true);
        beautyControlView.onResume();
        initBarrage();
        CallDialogManager.getInstance().setCallListener(this);
        likeView = (KsgLikeView) findViewById(R.id.live_view);
        likeView.addLikeImages(heartIcons);
        stationGiftView = (StationGiftViewKiwi) findViewById(R.id.station_giftView);
        // The station gift view is set not to scroll by itself and gets no callback.
        stationGiftView.autoScroll = false;
        stationGiftView.setCallBack(null);
        adjustWindowSize();
        View rootView = findViewById(R.id.root_view);
        // Records the root's first non-zero measured height as appHeight, then removes itself so
        // later layouts don't overwrite it.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootView.getMeasuredHeight() > 0 && appHeight == 0) {
                    appHeight = rootView.getMeasuredHeight();
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        rectifyText = (TextView) findViewById(R.id.tv_rectify);
        rectifyLayout = findViewById(R.id.rl_rectify);
        pagerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);
        sliderLayout = (SliderLayout) findViewById(R.id.slider_banner);
        sliderLayout.setCustomIndicator(pagerIndicator);
        giftEntranceView.setGiftVersion(room.getGift_version_code());
        initLuckyBag(room.getLucky_bags());
        showRecommendHot(room.getRecommend_hot());
        presenter.loadRoom();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        stopTimer();
        releaseLocalVideo();
        MLog.r("live reportAgoraLog start");
        presenter.reportAgoraLog(presenter.getRoomId());
        MLog.r("live reportAgoraLog end");
        presenter.reportLiveStop(presenter.getRoomId());
        if (presenter.getBeautyEngine() != null) {
            presenter.getBeautyEngine().stop();
        }
        if (roomChatView != null) {
            roomChatView.detachViews();
        }
        if (airDropView != null) {
            airDropView.release();
        }
        countingDown = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        exitingFlag = true;
        RtcManager.getInstance().leaveChannel();
        RtcManager.getInstance().setEventHandler(null);
        RtcManager.getInstance().release();
        waitForCameraRelease();
        if (airDropView != null) {
            airDropView.release();
        }
        CallDialogManager.getInstance().setCallListener(null);
        if (chatInput != null) {
            chatInput.releaseListeners();
        }
        if (giftView != null) {
            giftView.release();
        }
        if (livePKView != null) {
            livePKView.release();
        }
        removeAllViews();
        if (roomChatView != null) {
            roomChatView.release();
        }
        roomChatItemCallback = null;
        roomChatView = null;
        if (videoContainer != null) {
            videoContainer.removeAllViews();
        }
        localSurfaceView = null;
        if (sliderLayout != null) {
            sliderLayout.LR4();
            sliderLayout = null;
        }
        if (luckyBagTagView != null) {
            luckyBagTagView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExitRequested();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resetAirDrop();
        presenter.refreshRoomState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (backFromBackground) {
            presenter.refreshAfterBackground();
        }
        if (sliderLayout != null) {
            sliderLayout.ci12();
        }
        resetAirDrop();
        presenter.refreshRoomState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (beautyControlView != null && beautyControlView.getVisibility() == VISIBLE) {
            beautyControlView.setVisibility(GONE);
        }
        return super.onTouchEvent(event);
    }

    public final void resetAirDrop() {
        if (airDropView != null) {
            airDropView.resetState();
        }
    }

    @Override
    public void onSystemMessage(RoomChat message) {
        showToast(message.getSender().getNickname() + message.getContent());
    }

    @Override
    public void onBannersUpdated(List<com.app.model.protocol.bean.Banner> banners) {
        if (banners != null && banners.size() != 0) {
            setVisibility(R.id.fl_bannner, VISIBLE);
            setBanners(banners, sliderLayout);
        } else {
            setVisibility(R.id.fl_bannner, GONE);
        }
    }

    /**
     * Looks up both lucky-bag views; the tag view animates through the anim view and forwards taps
     * to luckyBagTagCallback.
     */
    public final void initLuckyBag(List<LuckyBag> luckyBags) {
        luckyBagTagView = (LuckyBagTagView) findViewById(R.id.luckyBagTagView);
        luckyBagAnimView = (LuckyBagAnimView) findViewById(R.id.luckyBagAnimView);
        if (luckyBagTagView != null) {
            luckyBagTagView.setAnimLayout(luckyBagAnimView);
            luckyBagTagView.setLuckyBags(luckyBags);
            luckyBagTagView.setCallBack(luckyBagTagCallback);
        }
    }

    public final void setupAgoraPreview() {
        // Registers this widget as the RTC event handler again, because releaseLocalVideo clears
        // it. The faceunity path must use the engine-made surface, since it is cast to
        // AgoraSurfaceView.
        RtcManager.getInstance().setEventHandler(this);
        int uid = BaseRuntimeData.getInstance().getUser().getId();
        if (EmoticonRepository.getInstance().isFaceunityEnabled()) {
            presenter.getBeautyEngine().setFaceunityPreview((AgoraSurfaceView) localSurfaceView, uid, false, null, -1, 4);
        } else {
            RtcManager.getInstance().setupLocalVideo(localSurfaceView, uid, false);
        }
    }

    public void registerPermissionCallback() {
        // Request code 101 ties the result to permissionCallback.
        PermissionManager.getInstance().requestPermissions(101, permissionCallback);
    }

    @Override
    public synchronized void onFightUpdated(LiveFight data) {
        if (livePKView == null || presenter.getCurrentFight() == null) {
            return;
        }
        if (presenter.isInFight()) {
            livePKView.updateFightStatus(data, data.getRoom_id() == Integer.parseInt(presenter.getRoomId()));
        }
    }

    @Override
    public void onRectifyEnd(RoomChat message) {
        MLog.d("weilin", "主播端关闭了整改");
        showChatStatus(false, message.getContent());
    }

    public final void showLuckyBagDialog() {
        // The form is rebuilt on each call with scene "live" and the numeric room id, and applied
        // to the reused dialog.
        LuckyBagForm form = new LuckyBagForm();
        form.scene = "live";
        form.scene_id = Integer.parseInt(presenter.getRoomId());
        if (luckyBagDialog == null) {
            luckyBagDialog = new LuckBagDialog(getContext(), form);
        }
        luckyBagDialog.applyForm(form);
        luckyBagDialog.show();
    }

    public void showInviteConfirm(LiveFight data) {
        // A null fight shows nothing; the dialog is reused and gets the fight and listener on
        // every show.
        if (data == null) {
            return;
        }
        if (inviteConfirmDialog == null) {
            inviteConfirmDialog = new LiveInviteConfirmDialog(getContext());
        }
        inviteConfirmDialog.setFight(data);
        inviteConfirmDialog.setListener(inviteConfirmListener);
        inviteConfirmDialog.show();
    }

    @Override
    public void onGiftSent(Gift gift) {
        if (giftView == null) {
            return;
        }
        setVisibility(giftView, GONE);
        MainThreadPoster.sendGift(gift, room.getId(), "live", room.getUser_id());
    }

    /**
     * Runs only after setupAgora succeeds. It overwrites the room's owner avatar, id and nickname
     * with the current user, resets backFromBackground, starts the duration ticker and builds both
     * advertising rows.
     */
    public final void initRoomUi() {
        if (room == null) {
            return;
        }
        if (roomChatView == null) {
            return;
        }
        roomChatView.bindRoom(room);
        User user = BaseRuntimeData.getInstance().getUser();
        room.setAvatar_url(user.getAvatar_url());
        room.setUser_id(user.getId());
        room.setNickname(user.getNickname());
        liveTopView.bindRoom(room, true);
        chatInput.setHaveUsefulExpressions(room.getFast_messages());
        backFromBackground = false;
        startTimerThread();
        addAdvertisingIcons(room, true, topAdvertisingLayout);
        addAdvertisingIcons(room, false, sideAdvertisingLayout);
    }

    /**
     * Without channel info on the current fight nothing is relayed. The source is this room's
     * channel with uid 0 and the source token; the destination is the opponent's channel with our
     * user id and the destination token.
     */
    public final void setupChannelRelay() {
        LiveFight fight = presenter.getCurrentFight();
        if (fight == null || fight.getFight_channel_info() == null) {
            return;
        }
        FightChannelInfo channelInfo = fight.getFight_channel_info();
        ChannelInfo channelInfo1 = new ChannelInfo();
        channelInfo1.channelName = room.getChannel_no();
        channelInfo1.uid = 0;
        channelInfo1.token = channelInfo.getSrc_token();

        ChannelInfo channelInfo2 = new ChannelInfo();
        channelInfo2.channelName = channelInfo.getOther_channel_no();
        channelInfo2.uid = presenter.getUser().getId();
        channelInfo2.token = channelInfo.getDest_token();

        ChannelMediaRelayConfiguration configuration = new ChannelMediaRelayConfiguration();
        ChannelMediaInfo mediaInfo1 = new ChannelMediaInfo(channelInfo1.channelName, channelInfo1.token, channelInfo1.uid);
        ChannelMediaInfo mediaInfo2 = new ChannelMediaInfo(channelInfo2.channelName, channelInfo2.token, channelInfo2.uid);
        configuration.setSrcChannelInfo(mediaInfo1);
        configuration.setDestChannelInfo(channelInfo2.channelName, mediaInfo2);
        RtcManager.getInstance().setChannelRelay(configuration);
    }

    /**
     * live_status 0 shows the opponent's video and mutes the mic only when mic_status is 0; 1 and
     * 2 mute both video and audio. Any other status, or not being in a fight, changes nothing.
     */
    public final void applyFightMicStatus(int uid, LiveFight data) {
        if (!presenter.isInFight()) {
            return;
        }

        if (data.getLive_status() == 0) {
            RtcManager.getInstance().setRemoteVideoMuted(uid, false);
            RtcManager.getInstance().setRemoteMicMuted(uid, data.getMic_status() == 0);
        } else if (data.getLive_status() == 1) {
            RtcManager.getInstance().setRemoteVideoMuted(uid, true);
            RtcManager.getInstance().setRemoteMicMuted(uid, true);
        } else if (data.getLive_status() == 2) {
            RtcManager.getInstance().setRemoteVideoMuted(uid, true);
            RtcManager.getInstance().setRemoteMicMuted(uid, true);
        }
    }

    /**
     * 重置聊天区域
     */
    public final void resetChatViewHeight() {
        View chatView = findViewById(R.id.rl_chatview);
        ViewGroup.LayoutParams lp = chatView.getLayoutParams();
        if (lp.height != DisplayHelper.dp2px(195)) {
            lp.height = DisplayHelper.dp2px(195);
            chatView.setLayoutParams(lp);
        }
    }

    @Override
    public void onCloseLive() {
        presenter.endLiveByAnchor();
    }

    @Override
    public void onRecommendError(RecommendHot recommendHot) {
        if (recommendHot != null && !TextUtils.isEmpty(recommendHot.getError_reason())) {
            if (!Util.isActivityUseable(getActivity())) {
                return;
            }
            TwoButtonDialog dialog = new TwoButtonDialog(getActivity(),
                    "", recommendHot.getError_reason(),
                    getString(R.string.confirm), getString(R.string.cancel), "", errorDialogListener);
            dialog.setConfirmColor(Color.parseColor("#8560FE"));
            dialog.show();
        }
    }

    @Override
    public void onLuckyBagChanged(LuckyBag bag) {
        if (luckyBagTagView != null && bag != null) {
            luckyBagTagView.updateBag(bag);
        }
    }

    @Override
    public void showVipChat(Room r) {
        if (vipChatView == null) {
            return;
        }
        // Shown on the VIP view's queue, so visibility and content change together on the next UI
        // pass.
        vipChatView.post(new Runnable() {
            @Override
            public void run() {
                vipChatView.setVisibility(VISIBLE);
                vipChatView.show(r);
            }
        });
    }

    @Override
    public synchronized void onFightStatusChanged(LiveFight data) {
        if (livePKView == null || presenter.getCurrentFight() == null) {
            return;
        }
        if (presenter.isInFight()) {
            livePKView.updateFightInfo(data);
        }
        applyFightMicStatus(presenter.getCurrentFight().getOther_user_id(), data);
    }

    /**
     * The same key is read in onCreateContent and written in openOwnerMenu, so the red dot's state
     * is tied to it.
     */
    private String getNewFunctionKey() {
        return "wish_gift";
    }

    @Override
    public void onBarrageMessage(BarrageMessage barrage) {
    }

    @Override
    public void onAgoraDialog(AgoraDialog content) {
    }

    /**
     * Every barrage item, whatever its content, uses the one normal row layout.
     */
    public class BarrageAdapter extends BaseBarrageAdapter<RoomChat> {

        public BarrageAdapter(BarrageData<RoomChat> data, Context context) {
            super(data, context);
        }

        @Override
        public ChatViewHolder createViewHolder(View view, int i) {
            return new ChatViewHolder(view);
        }

        @Override
        public int getItemLayoutId(RoomChat roomChat) {
            return R.layout.item_barrage_normal_kiwi;
        }
    }

    /**
     * Row view holder for barrage items; it reads the outer widget's emoticon map and image
     * loader.
     */
    public class ChatViewHolder extends BaseBarrageAdapter.ViewHolder<RoomChat> {

        public View itemView;
        public AnsenImageView avatarView;
        public TextView nameView;
        public EmoticonTextView contentView;
        public View paddingContainer;
        public AnsenImageView avatarBackground;
        public ImageView vipIcon;
        public ImageView backgroundView;

        public ChatViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarView = (AnsenImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            contentView = (EmoticonTextView) itemView.findViewById(R.id.tv_content);
            paddingContainer = itemView.findViewById(R.id.rootview);
            avatarBackground = (AnsenImageView) itemView.findViewById(R.id.iv_avatar_bg);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
            backgroundView = (ImageView) itemView.findViewById(R.id.iv_bg);
        }

        private void openSenderDetails(RoomChat data, View view) {
            showUserDetails(data.getSender(), data.getRoom_id());
        }

        @Override
        public void bind(RoomChat chat) {
            contentView.setEmoticonMap(emoticonMap);
            contentView.setContent(chat.getContent());
            nameView.setText(chat.getSender().getNickname());
            imageLoader.loadWithPlaceholder(chat.getSender().getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
            backgroundView.setImageResource(NobleHelper.getNobleIcon(chat.getSender().getNoble_level()));
            if (!TextUtils.isEmpty(chat.getSender().getNoble_frame_url())) {
                avatarBackground.setVisibility(VISIBLE);
                imageLoader.load(chat.getSender().getNoble_frame_url(), avatarBackground);
                avatarView.setStrokeWidth(DisplayHelper.dp2px(1));
                if (chat.getSender().getNoble_level() == 4) {
                    avatarView.setStrokeColor(0xFF00BBD7);
                    nameView.setTextColor(0xFFA7E1ED);
                    contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                } else if (chat.getSender().getNoble_level() == 5) {
                    avatarView.setStrokeColor(0xFFE260DA);
                    nameView.setTextColor(0xFFFFAAFD);
                    contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                } else if (chat.getSender().getNoble_level() == 6) {
                    avatarView.setStrokeColor(0xFFFFF18D);
                    nameView.setTextColor(0xFFFFF37C);
                    contentView.setShadowLayer(10, 2, 2, Color.parseColor("#E61111"));
                } else if (chat.getSender().getNoble_level() == 7) {
                    avatarView.setStrokeColor(0xffffffff);
                    nameView.setTextColor(0xFFFFF37C);
                    contentView.setShadowLayer(10, 2, 2, Color.parseColor("#E61111"));
                } else if (chat.getSender().getNoble_level() >= 8) {
                    avatarView.setStrokeColor(0xffffffff);
                    nameView.setTextColor(0xFFFFE57C);
                    contentView.setShadowLayer(10, 2, 2, Color.parseColor("#E61111"));
                } else {
                    avatarView.setStrokeColor(0xFF8786C9);
                    nameView.setTextColor(0xFFA7E1ED);
                    contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                }
                paddingContainer.setPadding(DisplayHelper.dp2px(50), DisplayHelper.dp2px(5),
                        DisplayHelper.dp2px(15), DisplayHelper.dp2px(5));
            } else {
                contentView.setShadowLayer(10, 1, 1, Color.parseColor("#00000000"));
                avatarView.setStrokeWidth(DisplayHelper.dp2px(1));
                avatarView.setStrokeColor(0xFF8786C9);
                nameView.setTextColor(0xFFA7E1ED);
                paddingContainer.setPadding(DisplayHelper.dp2px(40), DisplayHelper.dp2px(6),
                        DisplayHelper.dp2px(15), DisplayHelper.dp2px(6));
                avatarBackground.setVisibility(GONE);
            }
            // The sub-noble icon is shown only when its URL is non-empty and hidden otherwise, so
            // reused rows don't keep an old icon.
            if (!TextUtils.isEmpty(chat.getSender().getSub_noble_icon_url())) {
                vipIcon.setVisibility(VISIBLE);
                imageLoader.loadIcon(chat.getSender().getSub_noble_icon_url(), vipIcon);
            } else {
                vipIcon.setVisibility(GONE);
            }
            // The click listener is set again on every bind so a reused row opens the card of its
            // current sender.
            itemView.setOnClickListener(view -> openSenderDetails(chat, view));
        }
    }
}
