/*
 * Runs a family group chat screen. It shows the presenter's chat list in a RecyclerView and sends
 * text, voice, images, emoticons, gifts, red packets, lucky bags and games. It also hosts the
 * in-chat LantaRen room (a VoiceRoomView), incoming call prompts and step-by-step first-use
 * guides. FamilyPresenter owns the chat list, a pending list and the lock guarding both; this
 * widget decides when pending chats are merged in, trims the shown list and posts adapter
 * notifications onto the RecyclerView. Setup is split across onCreateContent, addViewAction and
 * onAfterCreate, which use the views the first one finds, and onDestroy undoes it. Server pushes
 * arrive as presenter callbacks such as addWsMessages, onFamilyUpdated and onMemberGroupEvent, and
 * as EventBus events handled by the onEventMainThread overloads.
 */
package com.draviria.family.chat;

import permission.PermissionItem;
import permission.PermissionCallback;
import permission.PermissionManager;

import mention.MentionFormatter;
import mention.MentionHelper;
import mention.MentionSpan;

import uiutil.ClickUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.braletia.chatinput.ChatInput2;
import com.app.activity.BaseWidget;
import com.app.calldialog.dialog.VideoChatDialog;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.TwoButtonDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDialogEvent;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.form.LuckyBagForm;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.HighlightShape;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.draviria.family.R;
import com.draviria.family.ranking.FamilyRankingDialog;
import com.draviria.m.luckybag.LuckBagDialog;
import com.draviria.m.luckyview.LuckyBagAnimView;
import com.draviria.m.luckyview.LuckyBagTagView;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.voiceroom.views.VoiceRoomView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.LantaRenConfirmDialog;
import com.bravatro.kiwi.dialog.LantaRenUserCategoryDialog;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyView;
import com.draviria.groupchat.view.MemberComingView;
import com.bravatro.kiwi.view.TVNewsView;
import com.draviria.groupchat.view.TopMessageView;
import com.bravatro.kiwi.view.VideoTopTipView;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.airdropview.AirDropView;
import k.i.w.i.m.sendvoice.VoiceRecordError;
import k.i.w.i.m.upgrade_remind.FamilyUpgradeRemindDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import familychat.FamilyChatView;
import familychat.FamilyPresenter;

import mvp.BasePresenter;
import com.app.presenter.ImageLoader;

import chatwidget.ChatWidgetListener;
import recorder.RecordListener;
import callback.ConfirmCallback;
import listener.NormalClickListener;
import guidecomponent.GuideHighlight;
import app.voicecall.CallDialogManager;
import lantaren.LantaRenFloatWindow;
import floatsetting.FloatSettings;
import executor.ExecutorHolder;
import app.api.EmoticonRepository;
import giftsend.MainThreadPoster;
import category.CategoryItem;
import plugin.PluginCheckCallback;
import videochat.CallControl;
import com.app.util.StatusBarHelper;
import recorder.VoiceCallback;
import adapters.KeyboardMenuAdapter;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class FamilyChatWidget extends BaseWidget implements FamilyChatView, ChatWidgetListener, FastReplyView.ReplyListener {

    /**
     * The three constructors only forward to BaseWidget. Every view lookup and listener is set up
     * later in onCreateContent, addViewAction and onAfterCreate.
     */
    public FamilyChatWidget(Context context) {
        super(context);
    }

    public FamilyChatWidget(Context context, AttributeSet set) {
        super(context, set);
    }

    public FamilyChatWidget(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }


    /**
     * Wires listeners onto views looked up in onCreateContent. chatInput, tvNewsView and
     * recyclerView are used without a null check, so those lookups must already have succeeded
     * when this runs.
     */
    @Override
    public void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceCallback(new VoiceCallback() {
            @Override
            public void onFinishRecord(String audioPath, long audioTime) {
                MLog.i("recordlog", "FamilyChat onFinishRecord 回调到页面");
                presenter.sendVoice(audioPath, audioTime);
            }

            @Override
            public void onStartRecord(String message) {
                RecordListener listener = recordListener;
            }

            // Only a TOO_SHORT error is shown to the user as a toast. Every other VoiceRecordError
            // is dropped without feedback.
            @Override
            public void onRecordError(String message, VoiceRecordError error) {
                if (error == VoiceRecordError.TOO_SHORT) {
                    showToast(message);
                }
            }
        });
        chatInput.setCallback(chatInputListener);
        setViewOnClick(R.id.view_top_left, clickListener);
        View view = findViewById(R.id.view_top_left);
        // Returning true consumes the long press. Holding the back area therefore does nothing,
        // and the click that would run checkExitLantaRen is not delivered after it.
        if (view != null)
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        setViewOnClick(R.id.tv_top_right, clickListener);
        setViewOnClick(R.id.iv_top_right_contribute_avatar, clickListener);
        // atOwnView is passed as a view rather than an id. Its click is matched in clickListener
        // through its id, tv_at_own.
        setViewOnClick(atOwnView, clickListener);
        setViewOnClick(R.id.tv_sign, clickListener);
        setViewOnClick(R.id.fl_examine_count, clickListener);
        setViewOnClick(R.id.tv_apply_join, clickListener);
        setViewOnClick(R.id.iv_create_voice_room, clickListener);
        setViewOnClick(R.id.tv_enter_lantaren, clickListener);
        setViewOnClick(R.id.air_drop_view, clickListener);
        // tvNewsListener handles taps on user and family items in the TV news ticker.
        tvNewsView.setCallBack(tvNewsListener);
        if (giftView != null) {
            giftView.setCallback(giftListener);
        }
        (recyclerView).addOnScrollListener(scrollStateListener);
        setViewOnClick(R.id.atv_new_message, clickListener);
        // The widget itself is the FastReplyView.ReplyListener. onDestroy clears this callback
        // before releasing the view.
        if (fastReplyView != null) {
            fastReplyView.setCallback(this);
        }
    }


    public ImageLoader imageLoader;
    public TextView atOwnView;
    public LinearLayout topTagLayout;
    public View titleLayout;
    public VideoTopTipView videoTopTipView;
    public ImageView chatBgView;
    public ImageView contributeAvatarView;
    public MessageAdapter messageAdapter;
    public GuideBuilder guideView;
    public MentionHelper mentionHelper;
    public ChatInput2 chatInput;
    public LantaRenConfirmDialog confirmDialog;
    public SliderLayout bannerSlider;
    public PagerIndicator pagerIndicator;
    public LuckBagDialog luckBagDialog;
    public AgoraDialog agoraDialog;
    /**
     * Set by startLantaRenCall and cleared in releaseCallState when there is no call to hand on.
     */
    public boolean pendingLantaRenCall = false;
    public GiftView giftView;
    public LantaRenUserCategoryDialog userCategoryDialog;
    public FamilyRankingDialog rankingDialog;
    public FamilyRecyclerView recyclerView;
    /**
     * Seconds since the epoch, updated by onInputTextChanged no more often than every 5 seconds.
     */
    public long lastMessageTime;
    public RecordListener recordListener;
    public VoiceRoomView lantaRenView;
    /**
     * Callbacks from RedPacketDialog, which showRedPacketDialog and onRedPacketItemClick attach to
     * each dialog they open.
     */
    public RedPacketDialog.RedPacketCallback redPacketListener =
            new RedPacketDialog.RedPacketCallback() {
                @Override
                public void onOpen(RedPacket redPacket) {
                    // The list position is looked up by packet id. When the id is not found (-1),
                    // selectedPosition keeps the value last set by onRedPacketItemClick. Example:
                    // a lookup result of 7 makes updateRedPacket receive 7; a result of -1 sends
                    // the earlier tapped position instead.
                    int position = presenter.findRedPacketPosition(redPacket.getId());
                    if (position != -1) {
                        selectedPosition = position;
                    }
                    if (presenter != null)
                        presenter.updateRedPacket(redPacket, selectedPosition);
                }

                @Override
                public void onRedPacketSent(int id, String name, String avatar) {
                    // Opens the gift panel aimed at the packet's sender. An id of 0 makes
                    // showGiftPanel open the batch gift view instead.
                    showGiftPanel(id, name, avatar);
                }
            };

    /**
     * One click listener for every clickable view in the title bar, banner and input area,
     * dispatched by view id. Each branch either asks the presenter or navigator to act or opens a
     * local dialog.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                checkExitLantaRen();
            } else if (v.getId() == R.id.tv_top_right) {
                presenter.getNavigator().openFamilyDetail(String.valueOf(
                        presenter.getFamilyId()));
            } else if (v.getId() == R.id.iv_top_right_contribute_avatar) {
                // The family id is held by the presenter as a String and parsed here. A
                // non-numeric id would throw NumberFormatException before the ranking dialog
                // opens.
                showRankingDialog(Integer.parseInt(
                        presenter.getFamilyId()));
            } else if (v.getId() == R.id.tv_sign) {
                presenter.signIn();
            } else if (v.getId() == R.id.tv_at_own) {
                // Pending chats are flushed first so that the @-me chat is part of the shown list.
                // The 300 ms delay lets the adapter apply the posted insert before scrolling puts
                // that chat at the top (offset 0). clearAtOwn then hides the indicator and resets
                // the @-me state.
                flushPendingMessages();
                if (recyclerView != null) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter == null) return;
                            int position = presenter.getAtMePosition();
                            if (position >= 0) {
                                scrollLayoutManager.scrollToPositionWithOffset(position, 0);
                            }
                            clearAtOwn();
                        }
                    }, 300);
                }
            } else if (v.getId() == R.id.fl_examine_count) {
                if (presenter.getFamily() != null) {
                    presenter.getNavigator().openUrl(presenter.getFamily().getAuth_click_url());
                }
            } else if (v.getId() == R.id.atv_new_message) {
                // The new-message button hides itself, merges any buffered chats and then scrolls
                // to the last one.
                setVisibility(R.id.atv_new_message, View.GONE);
                flushPendingMessages();
                scrollToBottomDelayed();
            } else if (v.getId() == R.id.tv_apply_join) {
                presenter.applyJoinFamily();
            } else if (v.getId() == R.id.iv_create_voice_room) {
                // Call permissions are requested before creating or closing the room. A selected
                // create button means a room is already open, so the tap asks for confirmation
                // with action "close", which confirmListener turns into closeLantaRen. Otherwise a
                // new room is created. Denial is only logged.
                PermissionManager.getInstance().requestCallPermissions(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        MLog.i("family_chat", "有视频通话权限");
                        if (createLantaRenView == null) {
                            return;
                        }
                        if (createLantaRenView.isSelected()) {
                            showLantaRenConfirm("close", "关闭语音房后，全部成员将下麦，确定关闭语音房吗？");
                        } else {
                            presenter.createLantaRen();
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<PermissionItem> perms) {
                        MLog.i("family_chat", "拒绝给视频通话权限");
                    }

                    @Override
                    public void onForceDenied(int requestCode) {
                        MLog.i("family_chat", "拒绝给视频通话权限");
                    }
                }, true);
            } else if (v.getId() == R.id.tv_enter_lantaren) {
                // Enters the family's room page through the navigator. The tap is ignored until
                // the presenter holds a Family.
                if (presenter.getFamily() == null) return;
                presenter.getNavigator().enterLantaRen(presenter.getFamily().getId());
            } else if (v.getId() == R.id.air_drop_view) {
                if (airDropView != null) {
                    airDropView.handleClick();
                }
            }
        }
    };
    /**
     * Gate for the reach-bottom flush in recyclerEventListener. It is cleared when a flush starts
     * and set again when a layout completes or scrolling goes idle, so repeated bottom events
     * cause at most one flush per cycle.
     */
    public boolean flushEnabled = true;
    /**
     * Upper bound on shown chats. addWsMessages and flushPendingMessages trim the oldest chats by
     * size minus this value before appending; with 1010 chats, 10 are removed.
     */
    public int maxShowCount = 1000;
    /**
     * Soft bound on the pending buffer used in addWsMessages. Old entries are dropped down to this
     * size before a new batch is appended.
     */
    public int maxPendingCount = 1000;
    /**
     * List position of the red packet last tapped. redPacketListener.onOpen falls back to it when
     * a packet id cannot be found.
     */
    public int selectedPosition;
    public FamilyPresenter presenter;
    public ImageView createLantaRenView;
    public ChatScrollLayoutManager scrollLayoutManager;
    /**
     * Taps on the pinned top message open the sender's user card through onUserClick.
     */
    public TopMessageView.MessageClickListener messageListener = new TopMessageView.MessageClickListener() {

        @Override
        public void onMessageClick(View v, Chat message) {
            onUserClick(message.getSender());
        }
    };
    /**
     * Any change in the list's height scrolls back to the bottom after a delay. Example: a height
     * going from 1800 to 1100 px when the keyboard opens triggers it; a change in width alone does
     * not.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (bottom - top != oldBottom - oldTop) {
                scrollToBottomDelayed();
            }
        }
    };
    public TVNewsView tvNewsView;
    public FastReplyView fastReplyView;
    public AirDropView airDropView;
    public LuckyBagAnimView luckyBagAnimView;
    public MemberComingView memberComingView;
    public TopMessageView topMessageView;
    /**
     * Actions on the pinned message go to the presenter with position -1, since the pinned chat is
     * not addressed by a list position here.
     */
    public TopMessageView.TopMessageListener topMessageListener =
            new TopMessageView.TopMessageListener() {
                @Override
                public void onAction(String type, Chat topChat) {
                    if (topChat == null) return;
                    presenter.handleTopMessage(type, topChat, -1);
                }
            };
    public LuckyBagTagView luckyBagTagView;
    /**
     * Set by the gift menu item when an input panel is open. onPanelHidden consumes it and opens
     * the batch gift view only after the panel has closed.
     */
    public boolean pendingLantaRen = false;
    /**
     * Handles the input's extra menu items by their type string. Unknown types fall through and do
     * nothing.
     */
    public KeyboardMenuAdapter.MenuItemClickListener inputListener =
            new KeyboardMenuAdapter.MenuItemClickListener() {
                @Override
                public void onMenuItemClick(String type) {
                    if (TextUtils.equals(type, "image")) {
                        // The last argument, 15, is the same value onActivityResult checks before
                        // sending the selected images.
                        PictureSelectUtil.selectImage(1, true, false, true, 15);
                    } else if (TextUtils.equals(type, "camera")) {
                        openCamera();
                    } else if (TextUtils.equals("guessing_game", type)) {
                        sendFingerGame();
                    } else if (TextUtils.equals("dice", type)) {
                        sendDiceGame();
                    } else if (TextUtils.equals("send_redpacket", type)) {
                        // Red packets for the family are opened through EmoticonRepository with
                        // the family id as scene id.
                        RedPacket redPacket = new RedPacket("send_redpacket", "family", presenter.getFamilyId());
                        EmoticonRepository.getInstance().showRedPacket(redPacket);
                    } else if (TextUtils.equals("gift", type)) {
                        if (chatInput == null) return;
                        chatInput.hideKeyboard();
                        // If a panel is open, the gift view waits: handleBackPress closes the
                        // panel and onPanelHidden then opens the gift view because pendingLantaRen
                        // is set.
                        if (chatInput.isPanelOpen()) {
                            pendingLantaRen = true;
                            chatInput.handleBackPress();
                        } else {
                            showBatchGiftView();
                        }
                    } else if (TextUtils.equals("lucky_bag", type)) {
                        showLuckyBagDialog();
                    }
                }
            };
    /**
     * A finished layout pass sets flushEnabled and the presenter's auto-load back on.
     * addWsMessages and flushPendingMessages turn auto-load off while they change the list.
     */
    public ChatScrollLayoutManager.LayoutCompletedListener scrollLayoutListener = new ChatScrollLayoutManager.LayoutCompletedListener() {
        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            flushEnabled = true;
            if (presenter != null) {
                presenter.setAutoLoad(true);
            }
        }
    };
    /**
     * Callbacks from ChatInput2 for sending, emoticons, text changes, keyboard and panel state,
     * and the input field becoming ready.
     */
    public ChatInput2.ChatInputCallback chatInputListener =
            new ChatInput2.ChatInputCallback() {
                @Override
                public void onSendMessage(int chatType, String message, String replyId) {
                    // Rapid repeat taps on send are dropped by ClickUtil before anything reaches
                    // the presenter.
                    if (ClickUtil.isFastClick()) return;
                    if (chatInput == null) return;
                    // A non-empty replyId picks the three-argument sendMessage, which carries the
                    // reply target; otherwise the plain overload is used.
                    if (!TextUtils.isEmpty(replyId)) {
                        presenter.sendMessage(message, chatType, replyId);
                    } else {
                        presenter.sendMessage(message, chatType);
                    }
                }

                @Override
                public void onEmoticonSelected(EmoticonImage image) {
                    presenter.sendEmoticon(image);
                }

                @Override
                public void onInputTextChanged(CharSequence s) {
                    // Values are whole seconds. Example: with lastMessageTime 100, typing at 103
                    // leaves it at 100, and typing at 105 sets it to 105.
                    long curr = System.currentTimeMillis() / 1000;
                    if (curr - lastMessageTime >= 5) {
                        lastMessageTime = System.currentTimeMillis() / 1000;
                    }
                }

                @Override
                public void onKeyboardShown() {
                    MLog.i("devlog", "FamilyChatWidget showSoftInput");
                    onPanelReset();
                    // While the room view is showing, the banner and its indicator are hidden to
                    // make room for the keyboard. refreshBannerState restores them when the panel
                    // hides.
                    if (lantaRenView != null && lantaRenView.isRoomShowing()) {
                        setVisibility(R.id.fl_bannner, View.GONE);
                        setVisibility(R.id.pagerIndicator, View.GONE);
                    }
                }

                @Override
                public void onCommonWordsClick() {
                    presenter.getNavigator().openCommonWords();
                }

                @Override
                public void onInputReady() {
                    // The MentionHelper is created once, when the EditText already has a layout.
                    // If attach throws, the helper is set back to null so a later onInputReady can
                    // retry, and mentionUser does nothing while it is null.
                    if (chatInput == null) return;
                    if (mentionHelper == null && chatInput.getEtContent() != null
                            && chatInput.getEtContent().getLayout() != null) {
                        mentionHelper = new MentionHelper();
                        mentionHelper.setFormatter(new MentionFormatter());
                        try {
                            mentionHelper.attach(chatInput.getEtContent());
                        } catch (Exception ex) {
                            MLog.d("family_chat", ex.getMessage());
                            mentionHelper = null;
                        }
                    }
                }

                @Override
                public void onPanelOpened(View panel) {
                    MLog.i("devlog", "FamilyChatWidget showPanelView");
                    onPanelReset();
                }

                // Order matters: the deferred gift view is opened first, then the panel state is
                // reset and the banner visibility restored.
                @Override
                public void onPanelHidden() {
                    if (pendingLantaRen) {
                        pendingLantaRen = false;
                        showBatchGiftView();
                    }
                    onPanelReset();
                    refreshBannerState();
                }

            };
    public View bannerLayout;
    /**
     * Closing the gift panel opens the lucky bag dialog. Sending a gift hides the panel and posts
     * the gift with the family id as target and the panel's current option type.
     */
    public GiftView.GiftCallback giftListener = new GiftView.GiftCallback() {
        @Override
        public void onGiftPanelClosed() {
            showLuckyBagDialog();
        }

        @Override
        public void onGiftSent(Gift gift, String number) {
            if (giftView == null || presenter == null) return;
            setVisibility(giftView, View.GONE);
            MainThreadPoster.sendGift(gift, String.valueOf(presenter.getFamilyId()), "", "familychat",
                    gift.getReceiver_id(), number, giftView.getOptionType(), null);
        }
    };

    /**
     * Callbacks from the room view. Tapping and long-pressing a seat both open the same user menu
     * for that seat's user.
     */
    public VoiceRoomView.CallBack lantaRenListener = new VoiceRoomView.CallBack() {
        @Override
        public void onLantaRenTopChanged() {
            if (lantaRenView != null) {
                lantaRenView.refreshTop();
            }
        }

        @Override
        public void onLantaRenCloseRequested() {
            checkLantaRenGuide();
        }

        @Override
        public void onSeatClicked(int position, SeatUser speakerBean) {
            int userId = speakerBean.getUser_id();
            presenter.showUserMenu(userId);
        }

        @Override
        public void onSeatLongClicked(int position, SeatUser speakerBean) {
            int userId = speakerBean.getUser_id();
            presenter.showUserMenu(userId);
        }

        @Override
        public void onSpeakerGuideNeeded() {
            // The speaker guide (step4) is shown only after the step2 guide has been seen and
            // before step4 itself has been.
            if (presenter.isGuideShown("step2") && !presenter.isGuideShown("step4")) {
                showSpeakerGuide();
            }
        }
    };
    /**
     * Menu items are matched by their display text, the same strings showUserCategory builds. The
     * literal used for removing a block must stay identical in both places or the tap does
     * nothing.
     */
    public LantaRenUserCategoryDialog.CategoryListener userCategoryListener = new LantaRenUserCategoryDialog.CategoryListener() {

        @Override
        public void onCategoryForm(UserForm userForm) {
            presenter.getNavigator().openUserDetail(userForm);
        }

        @Override
        public void onCategoryClick(int position, CategoryItem categoryItem, User user) {
            if (TextUtils.equals(categoryItem.getName(), getString(R.string.send_gift))) {
                showGiftPanel(user.getId(), user.getNickname(), user.getAvatar_url());
            } else if (TextUtils.equals(categoryItem.getName(), getString(R.string.find_data))) {
                presenter.getNavigator().openUserDetailById(user.getId());
            } else if (TextUtils.equals(categoryItem.getName(), getString(R.string.private_message))) {
                UserForm form = new UserForm();
                form.setUserid(user.getId());
                form.setAvatar_url(user.getAvatar_url());
                EmoticonRepository.getInstance().openPrivateChat(form);
            } else if (TextUtils.equals(categoryItem.getName(), getString(R.string.forbidden))) {
                presenter.forbidUser(user.getId());
            } else if (TextUtils.equals(categoryItem.getName(), getString(R.string.cancel_forbidden))) {
                presenter.cancelForbidUser(user.getId());
            } else if (TextUtils.equals(categoryItem.getName(), getString(R.string.at))) {
                presenter.mentionUser(user);
            } else if (TextUtils.equals(categoryItem.getName(), getString(R.string.add_manger))) {
                presenter.setManager(user.getId(), 1);
            } else if (TextUtils.equals(categoryItem.getName(), getString(R.string.permit_manger))) {
                presenter.setManager(user.getId(), 0);
            } else if (TextUtils.equals(categoryItem.getName(), getString(R.string.family_kickout))) {
                // Kick-out needs a second confirmation. The nickname is placed inside an HTML font
                // tag so the dialog can show it highlighted.
                CustomConfirmDialog dialog =
                        new CustomConfirmDialog(getActivity(),
                                "您确定将<font color='#A722FF'>" + user.getNickname() + "</font>踢出家族吗？",
                                true);
                dialog.setConfirmCallback(new ConfirmCallback() {
                    @Override
                    public void confirm(Dialog dialog) {
                        presenter.kickOutMember(user.getId());
                    }
                });
                dialog.show();
            } else if (TextUtils.equals(categoryItem.getName(), getString(R.string.family_voice_room_invite_mic))) {
                presenter.inviteToMic(user.getId());
            } else if (TextUtils.equals(categoryItem.getName(), getString(R.string.family_voice_room_kic_mic))) {
                presenter.kickOffMic(user.getId());
            } else if (TextUtils.equals(categoryItem.getName(), getString(R.string.family_voice_room_open_mic))) {
                // For the local user the mic is toggled directly in the room view; for others the
                // request goes through the presenter.
                if (presenter.isSelf(user.getId())) {
                    //自己表示 关自己麦
                    if (lantaRenView != null) {
                        lantaRenView.toggleSelfMic();
                    }
                } else {
                    presenter.openUserMic(user.getId());
                }
            } else if (TextUtils.equals(categoryItem.getName(), getString(R.string.family_voice_room_close_mic))) {
                if (presenter.isSelf(user.getId())) {
                    lantaRenView.toggleSelfMic();
                } else {
                    presenter.closeUserMic(user.getId());
                }
            } else if (TextUtils.equals(categoryItem.getName(), getString(R.string.family_voice_room_down_mic))) {
                presenter.leaveMic();
            } else if (TextUtils.equals(categoryItem.getName(), "解除拉黑")) {
                presenter.removeBlack(user.getId());
            } else if (TextUtils.equals(categoryItem.getName(), getString(R.string.pull_black))) {
                presenter.pullBlack(user.getId());
            }
        }
    };
    /**
     * Receives room dialogs only while registered in onLantaRenEntered. It is unregistered in
     * enterLantaRen and onDestroy.
     */
    public CallDialogManager.RoomDialogListener agoraListener = new CallDialogManager.RoomDialogListener() {
        @Override
        public void showRoomDialog(AgoraDialog agoraDialog) {
            if (presenter != null) {
                presenter.handleRoomDialog(agoraDialog);
            }
        }
    };
    /**
     * Used by the disband dialog. Confirming opens the family list page with an empty argument;
     * cancelling does nothing.
     */
    public TwoButtonDialog.Callback dialogListener = new TwoButtonDialog.Callback() {
        @Override
        public void onConfirm(String action, String tag) {
            presenter.getNavigator().openFamilyListPage("");
        }

        @Override
        public void onCancel(String tag) {

        }
    };
    /**
     * Buttons on the incoming-call tip. Rejecting replies to the server for the stored call and
     * also rejects any active CallControl; accepting only sends the reply.
     */
    public VideoTopTipView.Callback videoTipListener =
            new VideoTopTipView.Callback() {
                @Override
                public void onCancel() {
                    if (agoraDialog != null)
                        presenter.replyCall(agoraDialog.getId(), "reject");
                    CallControl callControl = VideoChatDialog.callControl;
                    if (callControl != null) {
                        callControl.reject();
                    }
                }

                @Override
                public void onConfirm() {
                    if (agoraDialog != null)
                        presenter.replyCall(agoraDialog.getId(), "accept");
                }
            };
    /**
     * Tapping a news item from the current family shows a toast instead of reopening the same
     * chat. Other family ids are parsed as int before navigation.
     */
    public TVNewsView.NewsCallback tvNewsListener = new TVNewsView.NewsCallback() {

        @Override
        public void onUserClick(String userId, String extra) {
            presenter.openTvNews(userId, extra);
        }

        @Override
        public void onGroupClick(String familyId, String url) {
            if (TextUtils.equals(familyId, presenter.getFamilyId())) {
                showToast("您已经在当前家族");
                return;
            }
            presenter.getNavigator().openFamilyChatById(Integer.parseInt(familyId), url);
        }
    };
    /**
     * Each slider's description holds the banner's redirect url, set in setupBanners. Slides with
     * an empty url are ignored.
     */
    public BaseSliderView.OnSliderClickListener bannerListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            String url = slider.getDescription();
            if (!TextUtils.isEmpty(url)) {
                presenter.getNavigator().openUrl(url);
            }
        }
    };
    public Family family;
    /**
     * When the list reaches the bottom and pending chats exist, a flush is posted to the
     * RecyclerView. flushEnabled is checked inside the posted task, so several bottom events
     * queued together still flush only once.
     */
    public FamilyRecyclerView.EventListener recyclerEventListener = new FamilyRecyclerView.EventListener() {

        @Override
        public void onReachBottom(boolean isBottom) {
            if (isBottom && presenter != null && presenter.getPendingChats() != null && presenter.getPendingChats().size() > 0) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (flushEnabled) {
                            flushEnabled = false;
                            flushPendingMessages();
                        }
                    }
                });
            }
        }
    };
    /**
     * Idle scroll state reopens the flush gate and hides the new-message button when the list is
     * at or near the bottom.
     */
    public RecyclerView.OnScrollListener scrollStateListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                flushEnabled = true;
                MLog.d("devlog", "isScrollBottom:" + isScrollAtBottom());
                if (isScrollAtBottom()) {
                    setVisibility(R.id.atv_new_message, View.GONE);
                }
            }
        }
    };
    /**
     * Tapping a lucky bag tag asks the presenter to open it. onBagReady does nothing.
     */
    public LuckyBagTagView.BagCallBack luckyBagListener = new LuckyBagTagView.BagCallBack() {
        @Override
        public void onBagReady(LuckyBag luckyBag) {

        }

        @Override
        public void onBagClick(LuckyBag luckyBag) {
            presenter.openLuckyBag(luckyBag);
        }
    };

    /**
     * Looks both lucky bag views up on every call, since onFamilyUpdated calls it each time family
     * data changes. The tag view uses the anim view as the layer for its animations.
     */
    public final void initLuckyBagTag(List<LuckyBag> luckyBagList) {
        luckyBagTagView = (LuckyBagTagView) findViewById(R.id.luckyBagTagView);
        luckyBagAnimView = (LuckyBagAnimView) findViewById(R.id.luckyBagAnimView);
        if (luckyBagTagView != null) {
            luckyBagTagView.setAnimLayout(luckyBagAnimView);
            luckyBagTagView.setBags(luckyBagList);
            luckyBagTagView.setCallBack(luckyBagListener);
        }
    }

    /**
     * Seat updates are ignored for a null seat or before the room view exists.
     */
    @Override
    public void onSeatUpdated(SeatUser seat) {
        if (seat == null) return;
        if (lantaRenView != null) {
            lantaRenView.updateSeat(seat);
        }
    }

    /**
     * A received bag is animated into the tag view; an updated bag only refreshes its tag.
     */
    @Override
    public void onLuckyBagReceived(LuckyBag luckyBag) {
        if (luckyBagTagView != null && luckyBag != null) {
            luckyBagTagView.playBagAnimation(luckyBag);
        }
    }

    @Override
    public void onLuckyBagUpdated(LuckyBag luckyBag) {
        if (luckyBagTagView != null && luckyBag != null) {
            luckyBagTagView.updateBag(luckyBag);
        }
    }

    /**
     * Builds the adapter (which needs the presenter), sets up the input and reads the Family
     * passed as this widget's parameter. A missing or wrongly typed parameter finishes the widget
     * before loadFamilyInfo, which dereferences family.
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        giftView.init(RuntimeData.getInstance().getContext(), -1, "familychat", false);
        messageAdapter = new MessageAdapter(getContext(), presenter);
        // The adapter asks for history through this callback; isFirst is passed through to the
        // presenter unchanged.
        messageAdapter.setLoadCallback(new ChatBaseAdapter.Callback() {
            @Override
            public void onLoadMore(boolean isFirst) {
                presenter.loadHistory(isFirst);
            }
        });
        recyclerView.setAdapter(messageAdapter);
        chatInput.init(getActivity(), FileUtil.getCachePath());
        chatInput.setMenuItems(presenter.getInputMenus(), inputListener);
        chatInput.setHaveSwitchButton(true);
        setVisibility(R.id.atv_common_words, View.VISIBLE);
        // Height changes of the list, such as from the keyboard, scroll back to the bottom via
        // layoutChangeListener.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        if (topMessageView != null) {
            topMessageView.setCallback(messageListener);
        }
        try {
            family = (Family) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (family == null) {
            finish();
            return;
        }
        loadFamilyInfo();

    }

    /**
     * Inflates the layout, registers on EventBus (unregistered in onDestroy) and looks up every
     * view. The presenter is used without a null check, so the one created by getPresenter must
     * already be set when this runs.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.family_chat_widget);
        EventBus.getDefault().register(this);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is enabled; onRefresh then loads older history.
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = (FamilyRecyclerView) findViewById(R.id.recyclerview);
        contributeAvatarView = (ImageView) findViewById(R.id.iv_top_right_contribute_avatar);
        recyclerView.setIEventListener(recyclerEventListener);
        // The custom layout manager reports finished layouts to scrollLayoutListener, which
        // reopens flushing and auto-load.
        scrollLayoutManager = new ChatScrollLayoutManager(getContext());
        scrollLayoutManager.setLayoutCompletedListener(scrollLayoutListener);
        recyclerView.setLayoutManager(scrollLayoutManager);
        giftView = (GiftView) findViewById(R.id.giftview);
        topMessageView = (TopMessageView) findViewById(R.id.tmv_message_top_view);
        memberComingView = (MemberComingView) findViewById(R.id.mcv_coming);
        imageLoader = new ImageLoader();
        fastReplyView = (FastReplyView) findViewById(R.id.fastreplyview);
        // Fast reply stays hidden for male users. The same rule is applied again in enterLantaRen
        // and onNewChatMessage.
        if (presenter.getSelfUser().isMan()) {
            // fastReplyView is dereferenced on the lines below without a null check.
            fastReplyView.setVisibility(View.GONE);
        }
        fastReplyView.refresh();
        chatBgView = (ImageView) findViewById(R.id.iv_chat_bg);
        atOwnView = (TextView) findViewById(R.id.tv_at_own);
        titleLayout = findViewById(R.id.layout_title);
        topTagLayout = (LinearLayout) findViewById(R.id.ll_top_tag);
        tvNewsView = (TVNewsView) findViewById(R.id.tvNewsView);
        lantaRenView = (VoiceRoomView) findViewById(R.id.voice_room_view);
        lantaRenView.setCallBack(lantaRenListener);
        // The same room view is handed to the presenter twice, once as the LantaRen view and once
        // as the voice hall view.
        presenter.bindLantaRenView(lantaRenView);
        presenter.setVoiceHallView(lantaRenView);
        bannerLayout = findViewById(R.id.fl_bannner);
        pagerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);
        bannerSlider = (SliderLayout) findViewById(R.id.slider_banner);
        bannerSlider.setCustomIndicator(pagerIndicator);
        createLantaRenView = (ImageView) findViewById(R.id.iv_create_voice_room);
        airDropView = (AirDropView) findViewById(R.id.air_drop_view);
        airDropView.setCallback(new AirDropView.Callback() {
            @Override
            public void onAirDropRefresh() {
                presenter.refreshAirDropActivities();
            }

            @Override
            public void onAirDropCreate() {
                showBatchGiftView();
            }

            @Override
            public void onAirDropActivity(AirDropActivities airDropActivities) {
                presenter.joinAirDropActivity(airDropActivities);
            }

            @Override
            public void onAirDropSend(String airDropToken, String num, String bottomText) {
                presenter.sendAirDrop(airDropToken, num, bottomText);
            }
        });
        // Marks the air drop view as used inside a family chat.
        airDropView.setScene("family");

        RecyclerView rvImage = (RecyclerView) findViewById(R.id.rv_image);
        chatInput.setRvImage(rvImage);
        // When no client config is available, the emoticon keyword settings of the input are left
        // as they are.
        ClientConfigP configP = presenter.getClientConfig();
        if (configP != null) {
            chatInput.setEmoticonKeywords(configP.getEmoticon_keywords());
            chatInput.setKeyword_max_length(configP.getKeyword_max_length());
        }
        // The title bar is padded for the status bar, and the screen is kept on while this chat is
        // open.
        StatusBarHelper.getInstance().fitTitleBar(mActivity, titleLayout);
        ScreenUtils.keepBright(getActivity());
    }

    /**
     * Family user events open the full profile page for users whose own noble level is below 8 and
     * the in-chat user card from level 8 up. Example: level 7 opens the detail page, level 8 calls
     * showUserCard.
     */
    @Subscribe
    public void onEventMainThread(UserDialogEvent event) {
        if (event == null) return;
        if (event.isFamily()) {
            if (presenter == null) return;
            if (presenter.getSelfUser().getNoble_level() < 8) {
                presenter.getNavigator().openUserDetailById(event.getUserId());
            } else {
                showUserCard(event.getUserId());
            }
        }
    }

    /**
     * Packets with status 4 are dropped, and only packets from a family are passed to the
     * presenter.
     */
    @Subscribe
    public void onEventMainThread(RedPacket redPacket) {
        if (redPacket == null) return;
        if (redPacket.getStatus() == 4) return;
        if (redPacket.isFromFamily()) {
            presenter.onRedPacketEvent(redPacket);
        }
    }

    /**
     * Reopening with the same family id changes nothing. For another family, the old chat is quit
     * and any open room is exited before the new family loads. reenterLantaRen is set only when a
     * room was open and the new family has one.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            family = (Family) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (family == null) {
            finish();
            return;
        }
        // FamilyPresenter.currentFamilyId is a static value, so it is compared before quitting the
        // current chat.
        if (family.getId() == FamilyPresenter.currentFamilyId) return;
        presenter.quitChat();
        // The user menu belongs to the old family and is closed before switching.
        if (userCategoryDialog != null) {
            userCategoryDialog.dismiss();
        }
        VoiceRoomBaseP lantaRenBaseP = presenter.getLantaRen();
        FamilyVoiceRoomP voice_room = family.getVoice_room();
        if (lantaRenBaseP != null) {
            presenter.exitLantaRen(lantaRenBaseP.getId());
            if (voice_room != null) {
                presenter.reenterLantaRen = true;
            }
        }
        loadFamilyInfo();
        // Fast reply state is reset for the new family.
        if (fastReplyView != null) {
            fastReplyView.reset();
        }
    }

    /**
     * Never scrolls by itself. It runs on the main executor and shows the new-message button only
     * when the list is not at or near the bottom.
     */
    @Override
    public void scrollIfNeeded() {
        ExecutorHolder.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (!isScrollAtBottom()) {
                    setVisibility(R.id.atv_new_message, View.VISIBLE);
                }
            }
        });
    }

    /**
     * Jumps to the second-to-last chat and then smooth-scrolls to the last one, so the animation
     * covers one item. Example: 50 chats jump to 48 and animate to 49; with 2 chats tmp is 0, so
     * only the smooth scroll to 1 runs; with none, nothing happens.
     */
    @Override
    public void scrollToBottom() {
        if (presenter == null || recyclerView == null) return;
        int lastPosition = presenter.getChats().size() - 1;
        int tmp = lastPosition - 1;
        if (tmp > 0) {
            recyclerView.scrollToPosition(tmp);
        }
        if (lastPosition >= 0) {
            recyclerView.smoothScrollToPosition(lastPosition);
        }
    }

    /**
     * Waits 100 ms and skips the scroll when the list can no longer move down. new Handler() binds
     * to the calling thread's Looper, so this must be called from a thread that has one.
     */
    public void scrollToBottomDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MLog.i("devlog", "ChatBaseWidget delayScroll 滚动到底部");
                if (recyclerView != null && !recyclerView.canScrollVertically(1)) {
                    return;
                }
                scrollToBottom();
            }
        }, 100);
    }

    /**
     * Only RESULT_OK results are handled. 15 carries picked images; the camera result sends its
     * first image with a "widthXheight" size such as 1080X1920; 28 reads the "str" extra and sends
     * it as a chat of type 0, skipping an empty string.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 15) {
            List<LocalMedia> images = PictureSelectUtil.getSelectResult(data);
            if (images != null && images.size() > 0) {
                presenter.sendImages(images);
            }
        } else if (requestCode == PictureSelectUtil.REQUEST_CAMERA) {
            List<LocalMedia> images = PictureSelectUtil.getSelectResult(data);
            if (images == null || images.size() <= 0) return;
            LocalMedia image = images.get(0);
            String size = image.getWidth() + "X" + image.getHeight();
            presenter.sendCameraImage(image.getPath(), size);
        } else if (requestCode == 28) {
            String words = data.getStringExtra("str");
            if (TextUtils.isEmpty(words)) return;
            presenter.sendMessage(words, 0);
        }
    }

    /**
     * Closes any open input panel and builds a preview list from image chats only. The tapped chat
     * is found by reference, and its index among images becomes the start page. Example: chats
     * [text, A, text, B] tapped at 3 give previews [A, B] starting at 1.
     */
    public final void previewImage(int position) {
        if (chatInput != null) {
            chatInput.handleBackPress();
        }
        List<com.luck.picture.lib.entity.LocalMedia> previews =
                new ArrayList<com.luck.picture.lib.entity.LocalMedia>();
        int selectPosition = 0;
        for (int i = 0; i < presenter.getChats().size(); i++) {
            Chat message = presenter.getChat(i);
            if (message == null || !message.isImage()) continue;
            if (message == presenter.getChat(position)) {
                selectPosition = previews.size();
            }
            com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
            // Every preview item is marked image/jpeg and uses the big image url.
            media.setMimeType("image/jpeg");
            media.setPath(message.getImage().getBig_url());
            previews.add(media);
        }
        PictureSelectUtil.preview(selectPosition, previews);
    }

    /**
     * Creates the presenter lazily on first call and returns the same instance afterwards.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyPresenter(this);
        }
        return presenter;
    }

    /**
     * Clears only the EditText text; other input state such as the switch is left alone.
     */
    @Override
    public void clearInput() {
        if (chatInput != null)
            chatInput.getEtContent().setText("");
    }

    /**
     * Resumes presenter and child views, stops any recording in chatInput, restarts the banner
     * auto-cycle and refreshes air drop data.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
        presenter.refreshData();
        if (topMessageView != null) {
            topMessageView.resume();
        }
        if (chatInput != null) {
            chatInput.stopRecording();
        }
        if (bannerSlider != null) {
            bannerSlider.startAutoCycle();
        }
        if (fastReplyView != null) {
            fastReplyView.resume();
        }
        refreshAirDrop();
        presenter.refreshAirDropActivities();
    }

    /**
     * Pull-to-refresh loads older history; requestDataFinish ends the refresh animation.
     */
    @Override
    public void onRefresh(refresh.RefreshLoadMoreListener refreshLayout) {
        presenter.loadMoreHistory();
    }

    /**
     * chatInput sees every touch that reaches this widget before the children do.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (chatInput != null) {
            chatInput.handleTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * New pushed chats are either buffered or shown. They are buffered in the presenter's pending
     * list while the user is touching the list away from the bottom or history is loading;
     * otherwise they are appended on the UI thread and the list scrolls down.
     */
    @Override
    public void addWsMessages(List<Chat> chats) {
        if (recyclerView == null || presenter == null) return;
        // 用户不在底部翻看消息或正在加载时，新消息先放入待显示列表
        if ((!isScrollAtBottom() && recyclerView.isTouching())
                || presenter.isHistoryLoading()) {
            // Buffering runs under the presenter's lock. Old entries are dropped first; then the
            // batch is appended and chat indexes refreshed. Example: 1005 pending and
            // maxPendingCount 1000 remove the 5 oldest, and a batch of 20 then brings the list to
            // 1020.
            presenter.getLock().lock();
            int removedSize = presenter.getPendingChats().size() - maxPendingCount;
            for (int i = 0; i < removedSize; i++) {
                presenter.recycleChat(presenter.getPendingChats().remove(0));
            }
            presenter.getPendingChats().addAll(chats);
            presenter.refreshChatIndex();
            presenter.getLock().unlock();
        } else {
            // Showing runs as a posted task. Auto-load is turned off, buffered chats are merged
            // first so ordering is kept, old chats are trimmed, and the new batch is appended
            // under the lock.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    MLog.d("devlog",
                            "FamilyChatWidget addWsMessage presenter:" + presenter);
                    if (presenter == null) return;
                    presenter.setAutoLoad(false);
                    flushPendingMessages();
                    // Example: 1010 shown chats trim 10. removeOldMessages does nothing unless the
                    // adapter holds more than maxShowCount items.
                    removeOldMessages(presenter.getChats().size()
                            - maxShowCount);
                    int oldSize = presenter.getChats().size();
                    presenter.getLock().lock();
                    presenter.getChats().addAll(chats);
                    int updateSize = chats.size();
                    presenter.refreshChatIndex();

                    presenter.getLock().unlock();
                    MLog.d("devlog",
                            "FamilyChatWidget addWsMessage oldSize:" + oldSize + " updateSize:" + updateSize + " 总条数:" + presenter.getChats().size());
                    // The insert notification covers exactly the new batch, from the old size
                    // onward; the scroll to the bottom follows 100 ms later.
                    onItemRangeInserted(oldSize, updateSize);
                    ExecutorHolder.getInstance().mainThread().executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    }, 100L);
                }
            });
        }
    }

    /**
     * Removes count chats from the head of the list, one notifyItemRemoved each. Resetting i and
     * decrementing count keeps taking index 0. Example: count 3 removes index 0 three times. A
     * zero or negative count removes nothing.
     */
    public void removeOldMessages(int count) {
        if (messageAdapter == null || presenter == null) return;
        if (messageAdapter.getItemCount() > maxShowCount) {
            for (int i = 0; i < count; i++) {
                if (presenter.getChats() != null) {
                    presenter.removeChat(i);
                    messageAdapter.notifyItemRemoved(i);
                    i--;
                    count--;
                }
            }
        }
    }

    /**
     * Moves every pending chat to the end of the shown list in one step. The method is
     * synchronized and also holds the presenter's lock, released in finally even if a step throws.
     * The insert notification is posted, so it reads the pending size before the list is cleared.
     */
    public final synchronized void flushPendingMessages() {
        if (presenter == null) return;
        presenter.getLock().lock();
        try {
            if (presenter.getPendingChats() != null && !presenter.getPendingChats().isEmpty()) {
                presenter.setAutoLoad(false);
                // Room for the merge is made first by trimming the oldest shown chats beyond
                // maxShowCount.
                removeOldMessages(presenter.getChats().size() - maxShowCount);
                int size = presenter.getChats().size();
                presenter.getChats().addAll(presenter.getPendingChats());
                onItemRangeInserted(size, presenter.getPendingChats().size());
                presenter.getPendingChats().clear();
            }
        } finally {
            presenter.getLock().unlock();
        }
    }

    /**
     * Counts as at bottom when the last visible item is within the final four positions, or when
     * the list cannot scroll further down. Example: 100 chats with item 96 visible is at bottom;
     * with item 90, canScrollVertically decides. A missing list or any exception also counts as at
     * bottom.
     */
    public boolean isScrollAtBottom() {
        if (recyclerView == null)
            return true;
        boolean scrollable;
        try {
            if (scrollLayoutManager != null) {
                int lastPos = scrollLayoutManager.findLastVisibleItemPosition();
                int nearScrollBottom = presenter.getChats().size() - 4;
                if (lastPos >= nearScrollBottom)
                    return true;
            }
            scrollable = recyclerView.canScrollVertically(1);
            return !scrollable;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Every red packet dialog opened here reports back through redPacketListener.
     */
    @Override
    public void showRedPacketDialog(RedPacket redPacket) {
        RedPacketDialog dialog = new RedPacketDialog(getActivity(), redPacket);
        dialog.setCallback(redPacketListener);
        dialog.show();
    }


    /**
     * Both game senders drop rapid repeat taps and pass a fixed game path to playGame.
     */
    public void sendFingerGame() {
        if (ClickUtil.isFastClick()) return;
        presenter.playGame("game/finger");
    }

    public final void sendDiceGame() {
        if (ClickUtil.isFastClick()) return;
        presenter.playGame("game/dice");
    }

    /**
     * Clears the typed content unless the sent chat is pinned (top equals 1), then resets the
     * input switch for non-text chats.
     */
    @Override
    public void onChatSendFinished(Chat chat) {
        if (chat.getTop() != 1) {
            if (chatInput != null)
                chatInput.setContent("");
        }
        resetInput(chat);
    }

    /**
     * After any non-text chat is sent, the input switch is turned off; text chats leave it as it
     * is.
     */
    public final void resetInput(Chat chat) {
        if (chatInput == null || chat == null) return;
        if (!chat.isText()) {
            chatInput.setSwitchChecked(false);
        }
    }

    @Override
    public void onApplyJoinHidden() {
        setVisibility(R.id.rl_apply_join, View.GONE);
    }

    /**
     * The change is posted so the adapter is notified on the UI thread after the presenter's list
     * update.
     */
    @Override
    public void onItemChanged(final int position) {
        if (recyclerView == null) return;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Position and count are captured at call time and applied when the posted task runs on the UI
     * thread.
     */
    @Override
    public void onItemRangeInserted(final int position, final int count) {
        if (messageAdapter == null || recyclerView == null) return;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                messageAdapter.notifyItemRangeInserted(position, count);
            }
        });
    }

    /**
     * isLoadMore is not read here; only isNeedScrollBottom decides whether the full refresh also
     * scrolls down.
     */
    @Override
    public void onDataChanged(final boolean isLoadMore, final boolean isNeedScrollBottom) {
        if (recyclerView == null) return;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                if (isNeedScrollBottom) {
                    MLog.i("devlog", "ChatBaseWidget dataChanged 滚动到底部");
                    scrollToBottom();
                }
            }
        });
    }

    @Override
    public void onVoicePlayReset() {
        if (messageAdapter != null) {
            messageAdapter.resetVoicePlay();
        }
    }

    /**
     * position is the chat's index in the list.
     */
    @Override
    public void onChatItemClick(int position, View view) {
        // Dispatches by chat type: images open the preview, red packets and lucky bags run their
        // own handlers, and other types do nothing.
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }

        if (chat.isImage()) {
            previewImage(position);
        } else if (chat.isRedPacket()) {
            handleRedPacketClick(position);
        } else if (chat.isLuckyBag()) {
            handleLuckyBagClick(position);
        }
    }

    /**
     * Packets with status 2 or 3 from other users are shown through EmoticonRepository after being
     * filled with the sender's profile and family scene. Status 0 is grabbed; every other case,
     * including a self-sent packet with status 2 or 3, opens the packet's client url.
     */
    public final void handleRedPacketClick(int position) {
        Chat item = presenter.getChat(position);
        RedPacket redPacket = item.getRedPacket();
        if (redPacket == null) return;
        User sender = item.getSender();
        if ((redPacket.getStatus() == 2 || redPacket.getStatus() == 3)
                && (!item.isSelfSend())) {
            redPacket.setAction("user");
            redPacket.setScene("family");
            redPacket.setScene_id(presenter.getFamilyId());
            redPacket.setNickname(sender.getNickname());
            redPacket.setNoble_frame_url(sender.getNoble_frame_url());
            redPacket.setNoble_icon_url(sender.getNoble_icon_url());
            redPacket.setFortune_level_info(sender.getFortune_level_info());
            redPacket.setCharm_level_info(sender.getCharm_level_info());
            redPacket.setLive_level_info(sender.getLive_level_info());
            redPacket.setReal_person_status(sender.getReal_person_status());
            redPacket.setAvatar_url(sender.getAvatar_url());
            redPacket.setSex(sender.getSex());
            EmoticonRepository.getInstance().showRedPacket(redPacket);
            return;
        }
        if (redPacket.getStatus() == 0) {
            presenter.grabRedPacket(position);
        } else {
            presenter.openClientUrl(redPacket.getClient_url());
        }
    }

    /**
     * A bag that can be robbed is robbed at its position; otherwise its client url is opened when
     * one is set.
     */
    public final void handleLuckyBagClick(int position) {
        Chat item = presenter.getChat(position);
        LuckyBag luckyBag = item.getLuckBag();
        if (luckyBag == null) return;
        if (luckyBag.canClickRob()) {
            presenter.robLuckyBag(position);
        } else if (!TextUtils.isEmpty(luckyBag.getClient_url())) {
            presenter.openClientUrl(luckyBag.getClient_url());
        }
    }

    /**
     * Opens the user card for a tapped user; a null user is ignored.
     */
    @Override
    public void onUserClick(User user) {
        if (user == null) return;
        showUserCard(user.getId());
    }

    /**
     * Dismisses the incoming-call tip if one was created.
     */
    @Override
    public void onVideoTipHide() {
        if (videoTopTipView != null)
            videoTopTipView.dismiss();
    }

    /**
     * Applies fresh family data to the title, background, sign-in button, gift panel, input, tags,
     * apply banner, lucky bags and room entry. The blurred background loads here only when the
     * held family had no avatar and the new data has one; loadFamilyInfo covers the other case.
     */
    @Override
    public void onFamilyUpdated(Family family) {
        if (TextUtils.isEmpty(this.family.getAvatar_url()) && !TextUtils.isEmpty(family.getAvatar_url())) {
            imageLoader.loadBitmap(family.getAvatar_url(),
                    new RequestDataCallback<Bitmap>() {
                        @Override
                        public void dataCallback(Bitmap callbackData) {
                            if (callbackData != null) {
                                Bitmap bitmap = imageLoader.blurBitmap(FamilyChatWidget.this.getContext(),
                                        callbackData, 2);
                                if (bitmap != null) {
                                    chatBgView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
        }
        setVisibility(R.id.tv_sign, !family.isSign_in());
        setText(R.id.txt_top_center, family.getName());
        if (!TextUtils.isEmpty(family.getContribute_avatar_url())) {
            imageLoader.displayImage(family.getContribute_avatar_url(),
                    contributeAvatarView, R.mipmap.icon_fortune_default_content);
        }
        if (giftView != null)
            giftView.setOptionId(String.valueOf(family.getId()));
        if (chatInput != null) {
            chatInput.setTopPriceText("", family.getTop_price_text());
            chatInput.setGiftVersion(family.getGift_version_code(), "family");
        }
        updateAuthCount(family);
        // Any of these states stops message receipt and closes the chat with the status text; a
        // dissolved family stops receipt and shows the disband dialog instead.
        if (family.isKickOut() || family.isAlreadyJoinFamily() || family.isExit() ||
                family.isAuth() || family.isAlreadyIgnore()) {
            presenter.stopReceive();
            kickOutAndClose(family.getStatus_text());
        } else if (family.isFamilyDissolution()) {
            presenter.stopReceive();
            showDisbandDialog(family.getStatus_text());
        }
        // Tags are rebuilt only when the list is non-empty, so an empty list leaves the old tags
        // shown. Each tag is 16 dp high with 5 dp between tags: three tags get left margins of 0,
        // 5 and 5 dp.
        List<String> topTags = family.getChat_top_tags();
        if (topTags != null && topTags.size() > 0) {
            topTagLayout.removeAllViews();
            for (int i = 0; i < topTags.size(); i++) {
                String tag = topTags.get(i);
                ImageView topTagView = new ImageView(getContext());
                LinearLayout.LayoutParams topTagParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, DisplayHelper.dp2px(16));
                if (i != 0) {
                    topTagParams.leftMargin = DisplayHelper.dp2px(5);
                }
                topTagView.setLayoutParams(topTagParams);
                imageLoader.displayImage(tag, topTagView);
                topTagLayout.addView(topTagView);
            }
        }

        if (TextUtils.isEmpty(family.getAuth_tip_text())) {
            setVisibility(R.id.rl_apply_join, View.GONE);
        } else {
            setText(R.id.tv_apply_join_title, family.getAuth_tip_text());
            setVisibility(R.id.rl_apply_join, View.VISIBLE);
        }
        initLuckyBagTag(family.getLucky_bags());
        if (chatInput != null)
            chatInput.setShowLuckyBag(family.isIs_support_lucky_bag());
        updateLantaRenEntry(family);
    }

    /**
     * Synchronized because it is reached both from onFamilyUpdated and from the EventBus handler
     * for event 44. Without room support, every room entry view is hidden and nothing else
     * changes.
     */
    public final synchronized void updateLantaRenEntry(Family family) {
        if (family == null) return;
        if (!family.isIs_support_voice_room()) {
            setVisibility(createLantaRenView, View.GONE);
            setVisibility(R.id.iv_create_voice_room_left, View.GONE);
            setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
            return;
        }
        presenter.setLantaRenStatus(0);
        // The create button is shown to members allowed to create a room. It is selected only when
        // the family has a room id and the presenter is already inside one, and the step1 guide
        // appears the first time.
        if (family.isCan_create_voice_room()) {
            setVisibility(createLantaRenView, View.VISIBLE);
            setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);
            MLog.i("family_chat", "initLantaRen step1 ");
            if (family.getVoice_room_id() > 0 && presenter.getInsideLantaRenId() > 0) {
                setSelected(createLantaRenView, true);
            } else {
                setSelected(createLantaRenView, false);
            }
            if (!presenter.isGuideShown("step1")) {
                showSwitchLantaRenGuide(createLantaRenView);
            }
        } else {
            setVisibility(createLantaRenView, View.GONE);
            setVisibility(R.id.iv_create_voice_room_left, View.GONE);
        }

        // The room's description fills the tip bar; a room that reports the user as inside is
        // entered right away.
        FamilyVoiceRoomP lantaRen = family.getVoice_room();
        if (lantaRen != null) {
            if (!TextUtils.isEmpty(lantaRen.getDescription())) {
                setText(R.id.tv_famil_voice_room_tip, lantaRen.getDescription());
                setVisibility(R.id.cl_voice_room_tip_container, View.VISIBLE);
            } else {
                setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
            }


            if (lantaRen.isInsideLantaRen()) {
                presenter.enterFamilyLantaRen();

            }

        } else {
            setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
        }

    }

    /**
     * Shows the pending-review counter only when the family has text for it.
     */
    public final void updateAuthCount(Family family) {
        if (!TextUtils.isEmpty(family.getAuth_num_text())) {
            setVisibility(R.id.fl_examine_count, View.VISIBLE);
            setText(R.id.tv_examine_count, family.getAuth_num_text());
        } else {
            setVisibility(R.id.fl_examine_count, View.GONE);
        }
    }

    /**
     * Loading the family hides the sign-in button until onFamilyUpdated sets it from isSign_in.
     */
    @Override
    public void onFamilyLoaded(Family family) {
        setVisibility(R.id.tv_sign, View.GONE);
    }

    /**
     * Posted so the visibility change happens on the UI thread.
     */
    @Override
    public void onTopTextVisible() {
        if (atOwnView != null) {
            atOwnView.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(atOwnView, View.VISIBLE);
                }
            });
        }
    }

    /**
     * The widget is finished at once; the toast is posted to run 300 ms later.
     */
    public final void kickOutAndClose(final String msg) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        }, 300);
        closeWidget();
    }

    /**
     * Returns early when the indicator is already hidden, so the presenter and stored state are
     * reset only once per shown indicator. The stored chat list entry is written only when its
     * at-count is above zero, with the family id parsed from the presenter's String id.
     */
    @Override
    public void clearAtOwn() {
        if (atOwnView != null) {
            if (atOwnView.getVisibility() == View.GONE) return;
            setVisibility(atOwnView, View.GONE);
        }
        presenter.resetAtMe();
        presenter.getAtMeChats().clear();
        ChatListDM chatListDM = presenter.getChatListDM();
        if (chatListDM == null) return;
        if (chatListDM.getExtInfo().getAtCount() > 0) {
            chatListDM.resetAtCount(0);
            chatListDM.getExtInfo().setFamily_id(
                    Integer.parseInt(presenter.getFamilyId()));
            chatListDM.extInfoToJsonString();
            chatListDM.update();
        }
    }

    @Override
    public void onChatUserSelected(ChatListDM chatListDM) {
        if (chatListDM == null) return;
        presenter.getNavigator().openChatWithUser(chatListDM.getUserId());
    }

    /**
     * A receiver id of 0 opens the batch gift view; any other id targets one user, built from the
     * given name and avatar.
     */
    @Override
    public void showGiftPanel(int toUserId, String toUserName, String toUserAvatar) {
        if (giftView == null) return;
        if (toUserId == 0) {
            showBatchGiftView();
        } else {
            giftView.setOptionType("familychat_personal");
            giftView.setAll(false);
            User user = new User();
            user.setId(toUserId);
            user.setNickname(toUserName);
            user.setAvatar_url(toUserAvatar);
            giftView.setFamilyId(presenter.getFamilyId());
            giftView.setSingleUser(user);
            giftView.updateReceivers();
            giftView.showPanel();
        }
    }

    /**
     * Batch gifting uses user id -1 with the family id, and the gift view then recomputes its
     * receivers.
     */
    public void showBatchGiftView() {
        if (giftView != null) {
            giftView.setOptionType("familychat_batch");
            giftView.setUserId(-1);
            giftView.setFamilyId(presenter.getFamilyId());
            giftView.updateReceivers();
            giftView.showPanel();
        }
    }

    /**
     * An empty or null list hides the banner and indicator; otherwise the sliders are rebuilt.
     */
    @Override
    public void onBannersLoaded(List<Banner> banners) {
        if (banners == null || banners.size() == 0) {
            setVisibility(R.id.fl_bannner, View.GONE);
            setVisibility(R.id.pagerIndicator, View.GONE);
        } else {
            setVisibility(R.id.fl_bannner, View.VISIBLE);
            setVisibility(R.id.pagerIndicator, View.VISIBLE);
            setupBanners(banners, bannerSlider);
        }
    }

    /**
     * Restores banner visibility from the presenter's current list after 100 ms without rebuilding
     * the sliders.
     */
    public final void refreshBannerState() {
        int delayMillis = 100;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Banner> banners = presenter.getBanners();
                if (banners == null || banners.size() == 0) {
                    setVisibility(R.id.fl_bannner, View.GONE);
                    setVisibility(R.id.pagerIndicator, View.GONE);
                } else {
                    setVisibility(R.id.fl_bannner, View.VISIBLE);
                    setVisibility(R.id.pagerIndicator, View.VISIBLE);
                }
            }
        }, delayMillis);
    }

    /**
     * Each slide keeps its index and carries the redirect url in its description for
     * bannerListener. A single banner stops auto-cycling and hides the indicator, though onResume
     * starts auto-cycling again.
     */
    public void setupBanners(List<Banner> banners, SliderLayout sliderLayout) {
        if (sliderLayout == null) return;
        sliderLayout.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            sliderLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BaseSliderView sliderView = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                sliderView.image(banners.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
                sliderView.setOnSliderClickListener(bannerListener);
                sliderView.setIndex(i);
                sliderView.description(banners.get(i).getRedirect_url());
                sliderLayout.addSlider(sliderView);
            }
        } else {
            sliderLayout.setVisibility(View.INVISIBLE);
        }
        if (banners != null && banners.size() == 1) {
            sliderLayout.stopAutoCycle();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    /**
     * Passes no live room, so only the dialog, if any, is shown after the room view is torn down.
     */
    @Override
    public synchronized void enterLantaRenWithDialog(final FamilyVoiceRoomP voiceRoom, final AgoraDialog
            agoraDialog) {
        enterLantaRen(voiceRoom, agoraDialog, null);
    }

    /**
     * Runs on the room view's queue. The in-chat room is exited, hidden and its seats reset, and
     * the call manager loses its room listener and, unless the float window is showing, its call
     * view. A given dialog is then shown; otherwise a given live room is opened. Finally the chat
     * UI leaves room mode.
     */
    public synchronized void enterLantaRen(FamilyVoiceRoomP lantaRen, final AgoraDialog dialog, final LiveRoomP liveRoomP) {
        lantaRenView.post(new Runnable() {
            @Override
            public void run() {
                if (lantaRenView != null) {
                    lantaRenView.exitRoom();
                    lantaRenView.hideRoom();
                    lantaRenView.resetSeats();
                    if (!LantaRenFloatWindow.getInstance().isShowing()) {
                        CallDialogManager.getInstance().setCallView(null);
                    }
                    CallDialogManager.getInstance().setRoomListener(null);
                    if (dialog != null) {
                        CallDialogManager.getInstance().showDialog(dialog, true);
                    } else if (liveRoomP != null) {
                        FamilyChatWidget.this.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.getNavigator().openSeeLive(liveRoomP);
                            }
                        });
                    }
                }
                // Managers get the create button back in its unselected state.
                Family family = presenter.getFamily();
                if (family != null && family.isManager()) {
                    setSelected(createLantaRenView, false);
                    setVisibility(createLantaRenView, View.VISIBLE);
                    setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);
                }
                // Fast reply leaves room mode, stays hidden for male users, and is refreshed.
                if (fastReplyView != null) {
                    fastReplyView.setInLantaRen(false);
                    if (presenter.getSelfUser().isMan()) {
                        fastReplyView.setVisibility(View.GONE);
                    }
                    fastReplyView.refresh();
                }
                if (tvNewsView != null) {
                    setVisibility(tvNewsView, View.VISIBLE);
                }
                if (guideView != null && guideView.isShowing()) {
                    guideView.dismiss();
                    guideView = null;
                }
            }
        });
    }

    /**
     * Switches the chat UI into room mode first, then requests call permissions. Only on grant
     * does the widget register as the call view and room listener, enter the room and receive
     * float window close events. On denial the UI stays in room mode and the denial is only
     * logged.
     */
    @Override
    public void onLantaRenEntered(final FamilyVoiceRoomP lantaRenBean) {
        if (lantaRenView == null) return;
        Family family = presenter.getFamily();
        if (family == null) return;
        if (createLantaRenView != null && family.isManager()) {
            createLantaRenView.setSelected(true);
        }
        if (fastReplyView != null) {
            fastReplyView.setInLantaRen(true);
            fastReplyView.setTvNextVisible(View.GONE);
        }
        if (tvNewsView != null) {
            setVisibility(tvNewsView, View.GONE);
        }
        MLog.i("family_chat", "initLantaRen step2 ");
        PermissionManager.getInstance().requestCallPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                MLog.i("family_chat", "进语音房 有视频通话权限");
                if (lantaRenBean != null) {
                    CallDialogManager.getInstance().setCallView(FamilyChatWidget.this);
                    CallDialogManager.getInstance().setRoomListener(agoraListener);
                    lantaRenView.enterRoom(presenter, lantaRenBean);
                    LantaRenFloatWindow.getInstance().setCloseListener(permissionListener);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> perms) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");

            }

            @Override
            public void onForceDenied(int requestCode) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }
        }, true);
    }

    /**
     * Runs on the main executor, making the ticker visible before adding the news.
     */
    @Override
    public void showTelevision(final Televisions televisions) {
        ExecutorHolder.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (tvNewsView != null) {
                    tvNewsView.setVisibility(View.VISIBLE);
                    tvNewsView.addNews(televisions);
                }
            }
        });
    }

    /**
     * Passes the family's avatar frame setting so the pinned message is drawn with or without
     * frames.
     */
    @Override
    public void onTopMessageChanged(Chat chat) {
        if (topMessageView == null) return;
        topMessageView.showMessage(chat,
                presenter.getFamily().isIs_show_avatar_frame());
    }

    /**
     * Pinned chats (top equals 1) clear the stored content; the EditText is always cleared
     * afterwards.
     */
    @Override
    public void onChatSent(Chat chat) {
        resetInput(chat);
        if (chatInput == null) return;
        if (chat.getTop() == 1) {
            chatInput.setContent("");
        }
        chatInput.getEtContent().setText("");
    }


    public final void refreshAirDrop() {
        if (airDropView != null) {
            airDropView.refresh();
        }
    }

    /**
     * Shows the latest air drop result in its view.
     */
    @Override
    public void onAirDropUpdated(AirDrop airDropResult) {
        if (airDropView != null) {
            airDropView.showAirDrop(airDropResult);
        }
    }

    /**
     * While inside a room, a visible fast reply view is hidden and the message is not forwarded.
     * Outside a room, new messages reach fast reply only for users who are not male.
     */
    @Override
    public void onNewChatMessage(ChatMsgDM chatMsgDM) {
        if (fastReplyView == null) return;
        if (presenter.getInsideLantaRenId() > 0 && fastReplyView.isShown()) {
            fastReplyView.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(fastReplyView, View.GONE);
                }
            });
            return;
        }
        if (!presenter.getSelfUser().isMan()) {
            fastReplyView.onNewMessage(chatMsgDM);
        }
    }

    /**
     * Terminal states (reject, cancel, close, timeout) only dismiss the tip, and only when the
     * update's id matches the stored call. Other updates store the call and, on the main executor,
     * show a new tip for the other party: the receiver when the local user is calling, otherwise
     * the sender.
     */
    @Override
    public synchronized void onCallStatusChanged(final AgoraDialog agoraDialog) {
        if (agoraDialog == null) return;
        if (agoraDialog.isReject() || agoraDialog.isCancel() || agoraDialog.isClose() || agoraDialog.isTimeout()) {
            if (FamilyChatWidget.this.agoraDialog != null
                    && videoTopTipView != null
                    && agoraDialog.getId().equals(FamilyChatWidget.this.agoraDialog.getId())) {
                videoTopTipView.dismiss();
            }
            return;
        }
        final User user = agoraDialog.isICall() ? agoraDialog.getReceiver() : agoraDialog.getSender();
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (user == null || activity == null) {
            return;
        }
        this.agoraDialog = agoraDialog;
        ExecutorHolder.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                videoTopTipView = new VideoTopTipView(activity);

                // Dismissing the room's float window also dismisses the call tip.
                LantaRenFloatWindow.getInstance().setDismissListener(new LantaRenFloatWindow.DismissListener() {
                    @Override
                    public void onDismiss() {
                        if (videoTopTipView != null && videoTopTipView.isShowing())
                            videoTopTipView.dismiss();
                    }
                });
                videoTopTipView.init(R.layout.layout_video_top_tip, activity);
                videoTopTipView.setCallBack(videoTipListener);
                videoTopTipView.setScene(3);
                videoTopTipView.show(agoraDialog);
            }
        });

    }

    /**
     * Receives the result of showLantaRenConfirm. The action string stored in the dialog picks the
     * step: "close" closes the current room, and the two exit actions close the widget. It always
     * returns false.
     */
    public PluginCheckCallback confirmListener =
            new PluginCheckCallback() {
                @Override
                public void onCancel(Object result) {

                }

                @Override
                public boolean onConfirm(Object resultToCheck) {
                    String action = (String) resultToCheck;
                    if (TextUtils.equals(action, "close")) {
                        MLog.i("familychat", "presenter.getLantaRenP()==null " + (presenter.getLantaRen() == null));
                        if (presenter.getLantaRen() != null) {
                            MLog.i("familychat", "presenter.getLantaRenP().getId==null " + presenter.getLantaRen().getId());
                            presenter.closeLantaRen(
                                    presenter.getLantaRen().getId());
                        }
                    } else if (TextUtils.equals(action, "exit_apply") ||
                            TextUtils.equals(action, "exit_on_mic")) {
                        closeWidget();
                    }
                    return false;
                }
            };

    /**
     * pendingLantaRenCall is set first so that releaseCallState hands the stored call on. The
     * in-chat room view is torn down before that. With floating windows enabled the hand-off waits
     * 300 ms.
     */
    public final void startLantaRenCall() {
        pendingLantaRenCall = true;
        enterLantaRenWithDialog(null, null);
        FloatSettings instance = FloatSettings.getInstance();
        // With float windows enabled, the call hand-off waits 300 ms after the room view is torn
        // down; otherwise it runs at once.
        if (instance.isFloatEnabled()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    releaseCallState();
                }
            }, 300);
        } else {
            releaseCallState();
        }
    }

    /**
     * With a pending call and a stored dialog, the call manager is detached from this widget and
     * the dialog is shown at once. Otherwise both the flag and the stored dialog are cleared.
     */
    public final void releaseCallState() {
        if (pendingLantaRenCall && agoraDialog != null) {
            CallDialogManager.getInstance().setCallView(null);
            CallDialogManager.getInstance().setRoomListener(null);
            CallDialogManager.getInstance().showDialogNow(agoraDialog);
        } else {
            pendingLantaRenCall = false;
            agoraDialog = null;
        }
    }

    /**
     * Merges a reverse call into the stored call: the action is replaced only if non-empty, while
     * token and channel are always copied. Sender and receiver are then swapped before the call is
     * started.
     */
    @Override
    public void onReverseCallReceived(AgoraDialog reverseAcceptDialog) {
        if (agoraDialog.isClose()) return;
        if (!TextUtils.isEmpty(reverseAcceptDialog.getAction())) {
            agoraDialog.setAction(reverseAcceptDialog.getAction());
        }
        agoraDialog.setToken(reverseAcceptDialog.getToken());
        agoraDialog.setChannel_no(reverseAcceptDialog.getChannel_no());
        User me = agoraDialog.getReceiver();
        agoraDialog.setReceiver(agoraDialog.getSender());
        agoraDialog.setSender(me);
        agoraDialog.setReverseCall(true);
        startLantaRenCall();
    }

    /**
     * Marks the stored call accepted and copies token, channel and guess support from the reply
     * before starting the call.
     */
    @Override
    public void onAccepted(AgoraDialog bean) {
        agoraDialog.setAction("accept");
        agoraDialog.setToken(bean.getToken());
        agoraDialog.setChannel_no(bean.getChannel_no());
        agoraDialog.setIs_support_guess(bean.isIs_support_guess());
        startLantaRenCall();
    }

    /**
     * Posted so the highlight is placed after the target view is laid out. Dismissing marks step1
     * as seen and, when the room view is showing, moves on to the room guides.
     */
    public synchronized void showSwitchLantaRenGuide(View refView) {
        if (refView == null) return;
        guideView = new GuideBuilder(getActivity());
        refView.post(new Runnable() {
            @Override
            public void run() {
                guideView.addHighlight(
                        refView, new GuideHighlight(
                                R.layout.guide_switch_voice_room, R.id.iv_point));
                guideView.setHighlightShape(HighlightShape.NOLIGHT).setOnDismissListener(new GuideView.DismissListener() {
                    @Override
                    public void dismiss() {
                        presenter.setGuideShown("step1", true);
                        if (lantaRenView != null
                                && lantaRenView.isRoomShowing()) {
                            checkLantaRenGuide();
                        }
                    }
                }).build();
                guideView.show();
            }
        });
    }

    /**
     * Managers see the room guide only once step1 is done and step2 is not; other members see the
     * mic guide whenever step2 is not done. With no current room neither guide is shown.
     */
    public final void checkLantaRenGuide() {
        if (presenter.getLantaRen() != null && presenter.isGuideShown("step1") && !presenter.isGuideShown("step2")
                && presenter.getLantaRen().isManager()) {
            showLantaRenGuide();
        } else if (presenter.getLantaRen() != null && !presenter.isGuideShown("step2")
                && !presenter.getLantaRen().isManager()) {
            showMicGuide();
        }
    }

    /**
     * Highlights three room buttons in order: speak, apply and mute. Dismissal marks step2 seen.
     * Nothing is shown when the speak button is missing.
     */
    public void showLantaRenGuide() {
        View speakBtn = lantaRenView.findViewById(R.id.tv_pick_mic);
        View applyBtn = lantaRenView.findViewById(R.id.rl_apply);
        View muteBtn = lantaRenView.findViewById(R.id.rl_mic);
        if (speakBtn == null) return;
        guideView = new GuideBuilder(getActivity());
        speakBtn.post(new Runnable() {
            @Override
            public void run() {
                guideView.addHighlight(
                        speakBtn,
                        new GuideHighlight(R.layout.guide_on_wheat_manger, R.id.iv_point));
                guideView.addHighlight(
                        applyBtn,
                        new GuideHighlight(R.layout.guide_on_wheat_manger_apply, R.id.iv_point));
                guideView.addHighlight(
                        muteBtn,
                        new GuideHighlight(R.layout.guide_close_voice, R.id.iv_point));
                guideView.setHighlightShape(HighlightShape.NOLIGHT).setOnDismissListener(new GuideView.DismissListener() {
                    @Override
                    public void dismiss() {
                        presenter.setGuideShown("step2", true);
                    }
                }).build();
                guideView.show();
            }
        });
    }

    /**
     * Same step2 marker as showLantaRenGuide, but with two highlights, speak and mute.
     */
    public void showMicGuide() {
        guideView = new GuideBuilder(getActivity());
        View speakBtn = lantaRenView.findViewById(R.id.tv_pick_mic);
        View muteBtn = lantaRenView.findViewById(R.id.rl_mic);
        speakBtn.post(new Runnable() {
            @Override
            public void run() {
                guideView.addHighlight(
                        speakBtn,
                        new GuideHighlight(R.layout.guide_on_wheat, R.id.iv_point));
                guideView.addHighlight(
                        muteBtn,
                        new GuideHighlight(R.layout.guide_close_voice, R.id.iv_point));
                guideView.setHighlightShape(HighlightShape.NOLIGHT).setOnDismissListener(new GuideView.DismissListener() {
                    @Override
                    public void dismiss() {
                        presenter.setGuideShown("step2", true);
                    }
                }).build();
                guideView.show();
            }
        });
    }

    /**
     * A new GuideBuilder is assigned before the null check, so guideView is replaced even when the
     * speaker button is missing. Dismissal marks step4 seen.
     */
    public void showSpeakerGuide() {
        View muteBtn = findViewById(R.id.rl_speaker);
        guideView = new GuideBuilder(getActivity());
        if (muteBtn == null) return;
        muteBtn.post(new Runnable() {
            @Override
            public void run() {
                guideView.addHighlight(
                        muteBtn,
                        new GuideHighlight(R.layout.guide_close_microphone, R.id.iv_point));
                guideView.setHighlightShape(HighlightShape.NOLIGHT).setOnDismissListener(new GuideView.DismissListener() {
                    @Override
                    public void dismiss() {
                        presenter.setGuideShown("step4", true);
                    }
                }).build();
                guideView.show();
            }
        });
    }

    /**
     * Records the tapped position for redPacketListener and fills in visitor state and family
     * scene. Status 0 opens the grab dialog; status 2 or 3 opens the client url for self-sent
     * packets and the repository view for others; any other status opens the client url.
     */
    @Override
    public void onRedPacketItemClick(RedPacket packet, int position) {
        selectedPosition = position;
        Chat item = presenter.getChat(position);
        if (item == null) return;
        if (item.getSender() != null) {
            packet.setIs_visitor(presenter.getFamily().isTourist());
        }
        packet.setScene("family");
        packet.setScene_id(presenter.getFamilyId());
        if (packet.getStatus() == 0) {
            new RedPacketDialog(getContext(), packet)
                    .setCallback(redPacketListener).show();
        } else if (packet.getStatus() == 2 || packet.getStatus() == 3) {
            if (item.isSelfSend()) {
                presenter.openClientUrl(packet.getClient_url());
                return;
            }
            EmoticonRepository.getInstance().showRedPacket(packet);
        } else {
            presenter.openClientUrl(packet.getClient_url());
        }

    }

    /**
     * Builds the action list (doCategories) and management list (mainCategories) for a user's
     * menu. Example: a manager opening a seated user with the mic on gets private message, @,
     * close mic, kick off mic and send gift, plus ban, kick-out and block. The lists are built
     * before the check for an already open dialog.
     */
    @Override
    public void showUserCategory(User user) {
        if (presenter.getFamily() == null || user == null) {
            return;
        }
        List<CategoryItem> mainCategories = new ArrayList<>();
        List<CategoryItem> doCategories = new ArrayList<>();
        boolean isMyself = presenter.isSelf(user.getId());
        Family family = presenter.getFamily();
        if (!isMyself) {
            doCategories.add(new CategoryItem(getString(R.string.private_message), -1,
                    R.mipmap.icon_voice_room_category_chat));
            doCategories.add(new CategoryItem(getString(R.string.at), -1,
                    R.mipmap.icon_voice_room_category_at));
        }
        // isLantaRenListener separates users who hold a seat from those only listening. Seated
        // users get mic open/close and kick-off, listeners get an invite.
        if (presenter.getLantaRen() != null && (isMyself || family.isManager())) {
            // The local user on a seat can leave the seat and toggle their own mic. A manager
            // viewing someone else gets mic and kick options for seated users and an invite for
            // listeners.
            if (isMyself && !user.isLantaRenListener()) {
                doCategories.add(new CategoryItem(getString(R.string.family_voice_room_down_mic), -1,
                        R.mipmap.icon_voice_room_category_down_mic));
                if (user.isMicOpen()) {
                    doCategories.add(new CategoryItem(getString(R.string.family_voice_room_close_mic), -1,
                            R.mipmap.icon_voice_room_category_close_mic));
                } else {
                    doCategories.add(new CategoryItem(getString(R.string.family_voice_room_open_mic), -1,
                            R.mipmap.icon_voice_room_category_open_mic));
                }
            } else if (family.isManager()) {
                if (!user.isLantaRenListener()) {
                    if (user.isMicOpen()) {
                        doCategories.add(new CategoryItem(getString(R.string.family_voice_room_close_mic), -1,
                                R.mipmap.icon_voice_room_category_close_mic));
                    } else {
                        doCategories.add(new CategoryItem(getString(R.string.family_voice_room_open_mic), -1,
                                R.mipmap.icon_voice_room_category_open_mic));
                    }
                    doCategories.add(new CategoryItem(getString(R.string.family_voice_room_kic_mic), -1,
                            R.mipmap.icon_voice_room_category_down_mic));
                } else {
                    doCategories.add(new CategoryItem(getString(R.string.family_voice_room_invite_mic), -1,
                            R.mipmap.icon_voice_room_category_up_mic));
                }
            }
        }
        if (!isMyself) {
            doCategories.add(new CategoryItem(getString(R.string.send_gift), -1,
                    R.mipmap.icon_voice_room_category_gift));

        }
        // Only the patriarch can grant or remove the manager role, and only for users in the
        // family.
        if (family.isPatriarch() && user.isInFamily()) {
            if (user.isElder()) {
                mainCategories.add(new CategoryItem(getString(R.string.permit_manger)));
            } else {
                mainCategories.add(new CategoryItem(getString(R.string.add_manger)));
            }
        }
        if (family.isManager()) {
            if (user.isForbidden()) {
                CategoryItem item = new CategoryItem(getString(R.string.cancel_forbidden));
                item.setTip(user.getPunish_free_num_text());
                mainCategories.add(item);
            } else {
                CategoryItem item = new CategoryItem(getString(R.string.forbidden));
                item.setTip(user.getPunish_free_num_text());
                mainCategories.add(item);
            }
            mainCategories.add(new CategoryItem(getString(R.string.family_kickout)));
            mainCategories.add(new CategoryItem(user.isIs_black() ? "解除拉黑" : getString(R.string.pull_black)));
        }
        if (userCategoryDialog != null && userCategoryDialog.isShowing()) {
            return;
        }
        // A menu with no actions, such as for the local user outside a room, still offers send
        // gift.
        if (doCategories.isEmpty()) doCategories.add(new CategoryItem(getString(R.string.send_gift), -1,
                R.mipmap.icon_voice_room_category_gift));
        userCategoryDialog = new LantaRenUserCategoryDialog(getContext(),
                doCategories, mainCategories, user, "from_family");
        userCategoryDialog.setListener(userCategoryListener);
        userCategoryDialog.show();
    }

    /**
     * Needs a ready input and mention helper plus an available "mention" ability; an unavailable
     * ability opens recharge instead. A user already mentioned, matched by user id among the
     * existing MentionSpans, is not added again. Otherwise a colored span and a trailing space are
     * appended.
     */
    @Override
    public void mentionUser(User user) {
        if (chatInput == null) return;
        if (mentionHelper == null) return;
        GroupAbilitie groupAbilitie = presenter.getGroupAbility("mention");
        if (groupAbilitie == null) return;
        if (!groupAbilitie.isIs_available()) {
            EmoticonRepository.getInstance()
                    .showRecharge(groupAbilitie.getRecharge());
            return;
        }
        if (user == null || TextUtils.isEmpty(user.getNickname())) return;
        //去重
        EditText editText = chatInput.getEtContent();
        MentionSpan[] spans = editText.getText().getSpans
                (0, editText.length(), MentionSpan.class);
        for (MentionSpan span : spans) {
            String id = span.getUserId();
            if (TextUtils.equals(id, String.valueOf(user.getId()))) {
                return;
            }
        }
        // 再添加
        chatInput.closeVoicePanelIfSelected();
        // The family's mention color is used, with a fixed fallback when no family is loaded.
        String mentionColor = presenter.getFamily() != null ?
                presenter.getFamily().getMention_color() : "#1AD7FF";
        if (mentionHelper == null) return;
        MentionSpan mentionSpan = new MentionSpan(String.valueOf(user.getId()),
                user.getNickname(), mentionColor);
        Spannable spannable = mentionHelper.buildSpannable(mentionSpan);
        chatInput.getEtContent().getText().append(spannable).append(" ");
    }

    /**
     * Integer events carry numeric codes; each branch acts on one code and other values are
     * ignored. Code 44 reruns updateLantaRenEntry with the presenter's family, and code 50 opens a
     * stored live room through enterLantaRen.
     */
    @Subscribe
    public void onEventMainThread(Integer event) {
        if (event == 19) {
            setVisibility(R.id.tv_sign, View.GONE);
        } else if (event == 41) {
            setVisibility(R.id.rl_apply_join, View.GONE);
        } else if (event == 43) {
            if (lantaRenView != null && presenter.isApplyingMic()) {
                lantaRenView.refreshApplyState();
            }
        } else if (event == 44) {
            MLog.i("familychat", "FAMILY_VOICE_ROOM_ENTER_AGAIN ");
            updateLantaRenEntry(presenter.getFamily());

        } else if (event == 50) {
            LiveRoomP liveRoomP =
                    (LiveRoomP) presenter.getAppController().getTempData("audience_goto_live", true);
            if (liveRoomP != null) {
                enterLantaRen(null, null, liveRoomP);
            }
        } else if (event == 54) {

            // The room tip is hidden only when it is visible or cannot be found, and only if the
            // stored hide id equals the family room's id. Example: a stored "12" and a room with
            // id 12 hide it; any other value keeps it.
            int lantaRenTipId = R.id.cl_voice_room_tip_container;
            View lantaRenTip = findViewById(lantaRenTipId);
            if (lantaRenTip == null || lantaRenTip.getVisibility() == View.VISIBLE) {
                if (presenter.getFamily() == null || presenter.getFamily().getVoice_room() == null)
                    return;
                VoiceRoomBaseP lantaRenBaseP = presenter.getFamily().getVoice_room();
                if (lantaRenBaseP == null) return;
                String hideId = (String) presenter.getAppController().getTempData("hide_family_close_lantaren_id", true);
                String voiceId = "" + lantaRenBaseP.getId();
                if (!TextUtils.equals(hideId, voiceId)) return;
                setVisibility(lantaRenTipId, View.GONE);
            }

        }
    }

    /**
     * Dispatches member and group pushes by kind: arrivals, review counts, kick-out, disband, name
     * and avatar updates, role changes, room creation, description and close, and level upgrades.
     */
    @Override
    public void onMemberGroupEvent(MemberGroup groupEntity) {
        MLog.d("family", "action:" + groupEntity.getAction());
        if (groupEntity.isEnter()) {
            if (memberComingView == null) return;
            if (presenter.isMemberComingHidden()) return;
            memberComingView.setVisibility(View.VISIBLE);
            memberComingView.setData(groupEntity);
        } else if (groupEntity.isAuthRemind()) {
            Family family = presenter.getFamily();
            if (family == null) return;
            family.setAuth_num_text(
                    groupEntity.getContent());
            family.setAuth_click_url(groupEntity.getClick_url());
            updateAuthCount(family);
        } else if (groupEntity.isKick()) {
            kickOutAndClose(groupEntity.getContent());
        } else if (groupEntity.isDisband()) {
            showDisbandDialog(groupEntity.getContent());
        } else if (groupEntity.isUpdateName()) {
            setText(R.id.txt_top_center, groupEntity.getContent());
        } else if (groupEntity.isUpdateRankAvatar()) {
            imageLoader.displayImage(groupEntity.getFile_url(),
                    contributeAvatarView, R.mipmap.icon_fortune_default_content);
        } else if (groupEntity.isSetElder()) {
            Family family = presenter.getFamily();
            if (family == null) return;
            // Role 2 is set for a new elder, and role 3 below on cancel. The voice room role is
            // then synced through refreshLantaRenState.
            family.setRole(2);
            // Without room support the create button stays hidden. Otherwise it is shown, selected
            // when the presenter is inside a room.
            if (!family.isIs_support_voice_room()) {
                setVisibility(createLantaRenView, View.GONE);
                setVisibility(R.id.iv_create_voice_room_left, View.GONE);
                return;
            }
            if (presenter.getInsideLantaRenId() > 0) {
                setSelected(createLantaRenView, true);
            } else {
                setSelected(createLantaRenView, false);
            }
            setVisibility(createLantaRenView, View.VISIBLE);
            setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);
            refreshLantaRenState(family);
        } else if (groupEntity.isCancelElder()) {
            Family family = presenter.getFamily();
            if (family == null) return;
            family.setRole(3);
            createLantaRenView.setVisibility(View.GONE);
            setVisibility(R.id.iv_create_voice_room_left, View.GONE);
            if (!family.isIs_support_voice_room()) return;
            refreshLantaRenState(family);
        } else if (groupEntity.isUpdateRole()) {
            Family family = presenter.getFamily();
            if (family == null) return;
            // Role and creation rights come from the push; the button is shown only when both room
            // support and creation rights hold.
            family.setRole(groupEntity.getRole());
            family.setCan_create_voice_room(groupEntity.isCan_create_voice_room());
            if (!family.isIs_support_voice_room()
                    || !family.isCan_create_voice_room()) {
                setVisibility(createLantaRenView, View.GONE);
                setVisibility(R.id.iv_create_voice_room_left, View.GONE);
            } else {
                if (presenter.getInsideLantaRenId() > 0) {
                    setSelected(createLantaRenView, true);
                } else {
                    setSelected(createLantaRenView, false);
                }
                setVisibility(createLantaRenView, View.VISIBLE);
                setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);
            }
            refreshLantaRenState(family);
        } else if (groupEntity.isCreateLantaRen()) {
            Family family = presenter.getFamily();
            if (family == null) return;
            // The locally recorded room id defaults to 0 when none is stored. Example: a local id
            // of 5 ignores a push for room 7; a local id of 0 accepts any room.
            Integer insideNum = (Integer) presenter.getAppController().getTempData("lantaren_create_local", true);
            if (insideNum == null) {
                insideNum = 0;
            }
            // 本地已记录的语音房与消息中的不一致时不处理
            if (insideNum.intValue() > 0 &&
                    insideNum.intValue() != groupEntity.getVoice_room_id()) {
                return;
            }
            // If the float window is already showing with float permission, nothing changes.
            // Otherwise the float view is removed and the pushed room is entered and opened. A
            // full room opens the room page only when a local room id was recorded.
            if (groupEntity.isInsideLantaRen()) {
                if (FloatSettings.getInstance().hasFloatPermission() && LantaRenFloatWindow.getInstance().isShowing())
                    return;
                LantaRenFloatWindow.getInstance().removeFloatView();
                family.setVoice_room_id(groupEntity.getVoice_room_id());
                presenter.enterFamilyLantaRen();

                presenter.getNavigator().enterFamilyLantaRen(presenter.getFamily());
            } else if (groupEntity.isFullLantaRen()) {
                if (insideNum.intValue() > 0) {
                    presenter.getNavigator().enterLantaRen(family.getId());
                }
            }
        } else if (groupEntity.isUpdateLantaRenDes()) {
            // Room description changes update the stored room bean and the tip bar; an empty
            // description hides the tip.
            FamilyVoiceRoomP lantaRenP = presenter.getFamily().getVoice_room();
            if (lantaRenP != null) {
                lantaRenP.setDescription(groupEntity.getDescribe());
            }
            if (!TextUtils.isEmpty(groupEntity.getDescribe())) {
                setText(R.id.tv_famil_voice_room_tip, groupEntity.getDescribe());
                setVisibility(R.id.cl_voice_room_tip_container, View.VISIBLE);
            } else {
                setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
            }
        } else if (groupEntity.isCloseLantaRen()) {
            FamilyVoiceRoomP lantaRenP = presenter.getFamily().getVoice_room();
            if (lantaRenP != null) {
                lantaRenP.setDescription(groupEntity.getDescribe());
            }
            setVisibility(R.id.cl_voice_room_tip_container, View.GONE);

        } else if (groupEntity.isFamilyLevelUpgrade()) {

            FamilyUpgradeRemindDialog dialog = new FamilyUpgradeRemindDialog(getContext());
            dialog.setUpgradeInfo(groupEntity.getUpgrade_info());
            dialog.show();
        }

    }

    /**
     * The dialog shows only the message and a single button label; confirming goes through
     * dialogListener to the family list.
     */
    public final void showDisbandDialog(String msg) {
        TwoButtonDialog dialog = new TwoButtonDialog(getContext(), "", msg,
                "", getString(R.string.got_it), "", dialogListener);
        dialog.show();
    }

    /**
     * Copies the family role onto the current room bean and lets the room view redraw for it.
     * Nothing happens when no room is held.
     */
    public final void refreshLantaRenState(Family family) {
        FamilyVoiceRoomP lantaRenP = presenter.getLantaRen();
        if (lantaRenP == null) return;
        lantaRenP.setRole(family.getRole());
        if (lantaRenView != null) {
            lantaRenView.refreshRole();
        }

    }

    /**
     * Pauses the presenter and the arrival and pinned-message views; onResume resumes them.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
        if (memberComingView != null) {
            memberComingView.pause();
        }
        if (topMessageView != null) {
            topMessageView.pause();
        }
    }

    /**
     * Ends the pull-to-refresh animation once a request finishes.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();

        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }


    /**
     * Leaves any room and quits the chat before BaseWidget's own teardown. It then unregisters
     * from EventBus, releases child views and the presenter, and detaches the call manager. The
     * call view is kept when the float window is showing; the room listener and float close
     * listener are always cleared.
     */
    @Override
    public void onDestroy() {
        if (presenter.getLantaRen() != null) {
            presenter.exitLantaRen(presenter.getLantaRen().getId());
        }
        presenter.quitChat();
        final AirDropView airDropView1 = airDropView;
        if (airDropView1 != null) {
            airDropView1.release();
            airDropView = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (memberComingView != null) {
            memberComingView.release();
        }
        if (topMessageView != null) {
            topMessageView.release();
        }
        EmoticonRepository.getInstance()
                .clearFamilyState();
        if (giftView != null) {
            giftView.release();
        }
        if (chatInput != null) chatInput.release();
        chatInput = null;
        removeAllViews();
        if (presenter != null)
            presenter.release();
        if (fastReplyView != null) {
            fastReplyView.setCallback(null);
            fastReplyView.release();
        }
        fastReplyView = null;
        if (messageAdapter != null) {
            messageAdapter.release();
        }
        if (mentionHelper != null)
            mentionHelper.destroy();
        if (tvNewsView != null) tvNewsView.release();
        if (bannerSlider != null) {
            bannerSlider.removeAllSliders();
            bannerSlider = null;
        }
        if (videoTopTipView != null)
            videoTopTipView.release();
        if (luckyBagTagView != null) {
            luckyBagTagView.release();
        }
        if (!LantaRenFloatWindow.getInstance().isShowing())
            CallDialogManager.getInstance().setCallView(null);
        CallDialogManager.getInstance().setRoomListener(null);
        LantaRenFloatWindow.getInstance().setCloseListener(null);
    }

    /**
     * Closing the widget only calls finish.
     */
    public void closeWidget() {
        finish();
    }

    /**
     * Asks for confirmation when leaving would cancel a mic application or take the user off a
     * mic; confirmListener then closes the widget. Otherwise the widget closes at once.
     */
    public void checkExitLantaRen() {
        if (lantaRenView != null && presenter.isApplyingMic()) {
            showLantaRenConfirm("exit_apply", "退出后将取消麦位申请，确认要退出吗？");
        } else if (lantaRenView != null && presenter.isOnMic()) {
            showLantaRenConfirm("exit_on_mic", "退出后将离开麦位，确认要退出吗？");
        } else {
            closeWidget();
        }

    }

    /**
     * One dialog instance is reused; the action string is stored as its data so confirmListener
     * can tell which question was confirmed.
     */
    public final void showLantaRenConfirm(String action, String content) {
        if (confirmDialog == null) {
            confirmDialog = new LantaRenConfirmDialog(getContext(), "", "", "", confirmListener);
        }
        confirmDialog.setData(action);
        confirmDialog.setContent(content);
        confirmDialog.setConfirmText("确定");
        confirmDialog.setCancelText("取消");
        confirmDialog.show();
    }

    /**
     * The ranking dialog is created once and given the family id before each show.
     */
    public final void showRankingDialog(final int id) {
        if (rankingDialog == null) {
            rankingDialog = new FamilyRankingDialog(getActivity());

        }
        rankingDialog.setFamilyId(id);
        rankingDialog.show();
    }

    /**
     * A new form is built each time with the family id parsed to int, while the dialog itself is
     * created once and updated through applyForm.
     */
    public final void showLuckyBagDialog() {
        LuckyBagForm form = new LuckyBagForm();
        form.scene = "family";
        form.scene_id = Integer.parseInt(presenter.getFamilyId());
        if (luckBagDialog == null) {
            luckBagDialog = new LuckBagDialog(getContext(), form);
        }
        luckBagDialog.applyForm(form);
        luckBagDialog.show();
    }

    /**
     * Ignored while the soft keyboard is showing. The local user gets the profile page; anyone
     * else gets the user menu.
     */
    public void showUserCard(int userId) {
        if (DisplayHelper.isSoftShowing(getActivity())) return;
        if (presenter == null) return;
        if (userId == presenter.getSelfUser().getId()) {
            presenter.getNavigator().openUserDetailById(userId);
            return;
        }
        presenter.showUserMenu(userId);
    }

    /**
     * The camera is not opened while a call is in progress.
     */
    public void openCamera() {
        if (CallDialogManager.getInstance().isCallInProgress()) return;
        PictureSelectUtil.openCamera();
    }

    /**
     * Loads the avatar, blurs it asynchronously and posts the result onto the background view.
     * Then it hands the family to the presenter, sets the pinned-message scope and refreshes air
     * drop data for this family.
     */
    public final void loadFamilyInfo() {
        if (chatBgView != null && !TextUtils.isEmpty(family.getAvatar_url())) {
            imageLoader.loadBitmap(family.getAvatar_url(),
                    new RequestDataCallback<Bitmap>() {
                        @Override
                        public void dataCallback(Bitmap callbackData) {
                            if (callbackData != null) {
                                imageLoader.blurBitmap(
                                        FamilyChatWidget.this.getContext(), callbackData, 2,
                                        new RequestDataCallback<Bitmap>() {
                                            @Override
                                            public void dataCallback(final Bitmap blurred) {
                                                super.dataCallback(callbackData);
                                                if (blurred != null && chatBgView != null) {
                                                    chatBgView.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            chatBgView.setImageBitmap(blurred);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                            }
                        }
                    });
        }
        presenter.setFamily(family);
        if (topMessageView != null) {
            topMessageView.setTopViewParams(new TopMessageView.TopViewParams("family_chat",
                    family.getId(),
                    topMessageListener));
        }
        refreshAirDrop();
        if (airDropView != null) {
            airDropView.setFamilyId(presenter.getFamilyId());
        }
        presenter.refreshAirDropActivities();

    }

    /**
     * Registered on the float window in onLantaRenEntered and cleared in onDestroy; a close of the
     * float window is forwarded to the presenter.
     */
    public LantaRenFloatWindow.CloseListener permissionListener = new LantaRenFloatWindow.CloseListener() {
        @Override
        public void onClose() {
            presenter.onFloatWindowClosed();
        }
    };

    /**
     * Stores the activity list in the air drop view and shows it.
     */
    @Override
    public synchronized void onAirDropActivities(AirDropActivities airDropActivities) {
        if (airDropView != null) {
            airDropView.setActivities(airDropActivities);
            airDropView.showActivities(airDropActivities);
        }

    }
}
