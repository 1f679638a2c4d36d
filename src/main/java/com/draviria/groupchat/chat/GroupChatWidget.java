/*
 * Runs a group chat screen: it binds the layout's views, passes user actions to a ChatPresenter
 * and draws the presenter's ChatView callbacks. New message batches go straight into
 * presenter.getMessages() when the list is near its end. Otherwise they wait in
 * presenter.getPendingMessages() until a scroll or a tap on a tip calls flushPendingMessages. Both
 * lists are changed under presenter.getLock() and capped by pageSize and trimSize. onCreateContent
 * reads the presenter, so getPresenter must run first, and onDestroy nulls fields that later
 * callbacks check.
 */
package com.draviria.groupchat.chat;

import mention.MentionFormatter;
import mention.MentionHelper;
import mention.MentionSpan;

import uiutil.ClickUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.braletia.chatinput.ChatInput2;
import com.app.activity.BaseWidget;
import com.app.dialog.TwoButtonDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDialogEvent;
import com.app.model.protocol.form.LuckyBagForm;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.draviria.groupchat.R;
import com.draviria.groupchat.ranking.GroupRankingDialog;
import com.draviria.m.luckybag.LuckBagDialog;
import com.draviria.m.luckyview.LuckyBagAnimView;
import com.draviria.m.luckyview.LuckyBagTagView;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.LantaRenUserCategoryDialog;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyView;
import com.draviria.groupchat.view.MemberComingView;
import com.bravatro.kiwi.view.TVNewsView;
import com.draviria.groupchat.view.TopMessageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import listener.NormalClickListener;

import mvp.BasePresenter;
import com.app.presenter.ImageLoader;

import chatgroup.ChatPresenter;
import chatgroup.ChatView;

import app.api.EmoticonRepository;

import executor.ExecutorHolder;

import giftsend.MainThreadPoster;

import recorder.VoiceCallback;

import com.braletia.chatinput.voice.VoicePlayer;

import category.CategoryAction;

import adapters.KeyboardMenuAdapter;

import com.app.util.StatusBarHelper;

import app.voicecall.CallDialogManager;

import k.i.w.i.m.sendvoice.VoiceRecordError;

public class GroupChatWidget extends BaseWidget implements ChatView, FastReplyView.ReplyListener {
    /**
     * Custom RecyclerView that also reports scroll events to scrollListener; the message rows are
     * positions in presenter.getMessages().
     */
    public GroupRecyclerView recyclerView;
    public ChatInput2 chatInput;
    public MessageAdapter messageAdapter;
    public ChatPresenter presenter;
    public MemberComingView memberComingView;
    public FastReplyView fastReplyView;
    public GiftView giftView;
    public TopMessageView topMessageView;
    /**
     * Tapping a pinned message opens the sender's profile through openUserProfile, which goes on
     * to the user menu or the detail page.
     */
    public TopMessageView.MessageClickListener topMessageClickListener = new TopMessageView.MessageClickListener() {
        @Override
        public void onMessageClick(View view, Chat chat) {
            openUserProfile(chat.getSender());
        }
    };
    public SliderLayout bannerSlider;
    public LuckyBagTagView luckyBagTagView;
    public LuckyBagAnimView luckyBagAnimView;
    public PagerIndicator bannerIndicator;
    public LantaRenUserCategoryDialog categoryDialog;
    public GroupRankingDialog rankingDialog;
    public TwoButtonDialog kickOutDialog;
    public TVNewsView newsView;
    public LuckBagDialog luckyBagDialog;
    public ImageView contributeAvatar;
    public ImageView fortuneBoxIcon;
    public ImageLoader imageLoader;
    public VoicePlayer audioPlayer;
    /**
     * Upper bound on displayed rows: before appending, trimOldMessages is given size - pageSize,
     * so 1100 rows lose their oldest 100.
     */
    public int pageSize = 1000;
    /**
     * Cap on the pending buffer: before a batch is buffered, entries beyond this count are dropped
     * from the front, so 520 pending lose 20 before the new batch is added.
     */
    public int trimSize = 500;
    public ImageView chatBackground;
    public ChatScrollLayoutManager layoutManager;
    public View titleLayout;
    public TextView atOwnText;
    /**
     * Time in whole seconds of the last "text" typing status; onInputTextChanged uses it to send
     * that status at most once per 5 seconds, and its start value of 0 lets the first change
     * through.
     */
    public long lastTextSendTime;
    public MentionHelper mentionHelper;
    public View bannerContainer;

    /**
     * Forwards actions on a pinned message to the presenter; a null chat is ignored because the
     * presenter needs the message.
     */
    public TopMessageView.TopMessageListener topMessageListener = new TopMessageView.TopMessageListener() {
        @Override
        public void onAction(String action, Chat chat) {
            if (chat == null) {
                return;
            }
            presenter.handleTopMessageAction(action, chat);
        }
    };

    public GroupChatWidget(Context context) {
        super(context);
    }

    public GroupChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Chooses between showing a batch now and buffering it. It shows the batch now only if the
     * list is near its end and the presenter is not busy; every other case goes to the pending
     * buffer.
     */
    @Override
    public void onMessagesLoaded(List<Chat> messages) {
        if (recyclerView == null) {
            return;
        }

        // The test is made before posting and made again inside the runnable, because rows or
        // layout may change before the posted code runs.
        boolean nearBottom = isNearBottom();
        if (nearBottom && !presenter.isBusy()) {
            // Posting onto the recycler defers the list change and its notification to the view's
            // thread, after any layout pass already queued.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (presenter == null) {
                        return;
                    }

                    // Decides whether to follow the new rows, using the layout as it is once the
                    // post runs.
                    boolean scrollToLatest = isNearBottom();

                    // Dispatch is switched off while rows are appended; it is switched on again
                    // below, or by layoutCompletedListener and recyclerScrollListener.
                    presenter.setDispatchEnabled(false);
                    // Older buffered messages are appended first, so they stay ahead of this newer
                    // batch in the list.
                    flushPendingMessages();
                    final int newCount = messages.size();
                    // Drops the oldest rows beyond pageSize; a zero or negative count removes
                    // nothing.
                    trimOldMessages(presenter.getMessages().size() - pageSize);
                    // The insert position is read after trimming, so it matches the list's new
                    // end.
                    final int positionStart = presenter.getMessages().size();
                    presenter.getLock().lock();
                    presenter.getMessages().addAll(messages);
                    presenter.onMessagesChanged();
                    presenter.getLock().unlock();
                    // Notifies only the appended range, e.g. 990 rows plus a batch of 15 gives
                    // positionStart 990 and count 15.
                    onItemRangeInserted(positionStart, newCount);

                    if (scrollToLatest) {
                        // The 100 ms delay lets the inserted rows lay out before scrollToLatest
                        // reads the list size and scrolls.
                        ExecutorHolder.getInstance().mainThread().executeDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToLatest();
                            }
                        }, 100L);

                        // Dispatch stays off for a full second while the scroll runs, unless a
                        // completed layout or an idle scroll state turns it on sooner.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (presenter != null) {
                                    presenter.setDispatchEnabled(true);
                                }
                            }
                        }, 1000L);
                    } else {
                        if (presenter != null) {
                            presenter.setDispatchEnabled(true);
                        }
                    }
                }
            });
            return;
        }

        // Buffer path: the front of the pending list holds the oldest entries, so those are the
        // ones dropped, and each is handed to presenter.releaseMessage. When 500 or fewer are
        // pending, removeSize is zero or negative and the loop is skipped.
        presenter.getLock().lock();
        int removeSize = presenter.getPendingMessages().size() - trimSize;
        for (int i = 0; i < removeSize; i++) {
            Chat toRemove = presenter.getPendingMessages().remove(0);
            presenter.releaseMessage(toRemove);
        }
        presenter.getPendingMessages().addAll(messages);
        presenter.onMessagesChanged();
        presenter.getLock().unlock();

        // Dispatch is turned on at once here, since no list change is waiting to be shown.
        presenter.setDispatchEnabled(true);
    }

    @Override
    public void onMessagesUpdated(boolean add) {
        if (messageAdapter == null || recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                if (isNearBottom()) {
                    scrollToLatest();
                }
            }
        });

    }

    @Override
    public void onItemChanged(final int index) {
        if (messageAdapter == null || recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.notifyItemChanged(index);
                }
            }
        });
    }

    @Override
    public void onItemRangeInserted(final int positionStart, final int itemCount) {
        if (messageAdapter == null || recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.notifyItemRangeInserted(positionStart, itemCount);
                }
            }
        });
    }

    @Override
    public void insertMention(User user) {
        GroupAbilitie abilitie = presenter.getAbility("mention");
        if (abilitie == null) {
            return;
        }
        if (!abilitie.isIs_available()) {
            EmoticonRepository.getInstance().showRecharge(abilitie.getRecharge());
            return;
        }
        if (chatInput == null || user == null || TextUtils.isEmpty(user.getNickname())) {
            return;
        }
        EditText editText = chatInput.getEtContent();
        MentionSpan[] spans = editText.getText().getSpans(0, editText.length(), MentionSpan.class);
        for (MentionSpan span : spans) {
            if (TextUtils.equals(span.getUserId(), String.valueOf(user.getId()))) { //已输入@
                return;
            }
        }
        chatInput.closeVoicePanelIfSelected();
        if (mentionHelper == null) {
            return;
        }
        // The span keeps the user id as a string so the duplicate check above can compare it, and
        // it is coloured with the group's mention colour.
        MentionSpan mentionSpan = new MentionSpan(String.valueOf(user.getId()), user.getNickname(), presenter.getGroupChat().getMention_color());
        Spannable spannable = mentionHelper.buildSpannable(mentionSpan);
        // A trailing space after the span separates it from the text typed next.
        chatInput.getEtContent().getText().append(spannable).append(" ");
    }

    @Override
    public void onListRefresh() {
        if (messageAdapter != null) {
            messageAdapter.refreshList();
        }
    }

    @Override
    public void onRefresh(refresh.RefreshLoadMoreListener refreshLayout) {
        presenter.loadHistory();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.group_chat_widget);
        // Registration makes the @Subscribe handlers below receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        chatInput = findViewById(R.id.chat_input);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new ChatScrollLayoutManager(getContext());
        // The layout manager reports each completed layout, which turns auto-flushing and dispatch
        // back on.
        layoutManager.setLayoutCompletedListener(layoutCompletedListener);
        recyclerView.setLayoutManager(layoutManager);
        giftView = findViewById(R.id.giftview);
        topMessageView = findViewById(R.id.tmv_message_top_view);
        memberComingView = findViewById(R.id.mcv_coming);
        contributeAvatar = findViewById(R.id.iv_top_right_contribute_avatar);
        fortuneBoxIcon = findViewById(R.id.iv_top_right_fortune_box);
        chatBackground = findViewById(R.id.iv_chat_bg);
        newsView = findViewById(R.id.tvNewsView);
        titleLayout = findViewById(R.id.layout_title);
        atOwnText = findViewById(R.id.tv_at_own);
        bannerContainer = findViewById(R.id.fl_bannner);
        bannerIndicator = findViewById(R.id.pagerIndicator);
        bannerSlider = findViewById(R.id.slider_banner);
        // The slider draws its page dots in the layout's own indicator view, which setBanners
        // shows and hides together with the banner container.
        bannerSlider.setCustomIndicator(bannerIndicator);
        RecyclerView rvImage = findViewById(R.id.rv_image);
        chatInput.setRvImage(rvImage);
        //最新配置的话题关键字和限制字数
        ClientConfigP config = presenter.getClientConfig();
        // The keywords and length limit are passed to the input only when a client config exists;
        // otherwise the input keeps its defaults.
        if (config != null) {
            chatInput.setEmoticonKeywords(config.getEmoticon_keywords());
            chatInput.setKeyword_max_length(config.getKeyword_max_length());
        }
        fastReplyView = findViewById(R.id.fastreplyview);
        // The quick reply bar is hidden when the current user's isMan() is true; onChatMessage
        // uses the same test to stop feeding it.
        if (presenter.getCurrentUser().isMan()) {
            fastReplyView.setVisibility(GONE);
        }
        fastReplyView.refreshDelayed();
        StatusBarHelper.getInstance().fitTitleBar(mActivity, titleLayout);
        ScreenUtils.keepBright(getActivity());
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        messageAdapter = new MessageAdapter(getContext(), presenter);
        messageAdapter.setStateListener(new BaseMessageAdapter.StateListener() {
            @Override
            public void onStateChanged(boolean onlyTrack) {
                presenter.onAdapterStateChanged(onlyTrack);
            }
        });
        recyclerView.setAdapter(messageAdapter);
        chatInput.init(getActivity(), FileUtil.getCachePath());
        //聊天窗口功能区逻辑绑定
        chatInput.setMenuItems(presenter.getMenuItems(), panelItemListener);
        chatInput.setHaveSwitchButton(true);
        setVisibility(R.id.fl_topic, VISIBLE);

        if (topMessageView != null) {
            topMessageView.setCallback(topMessageClickListener);
        }
        // giftView must be initialised before loadChatData, which sets its option id.
        giftView.init(mActivity, -1, "groupchat", false);
        loadChatData();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
        presenter.refreshStatus();
        if(fastReplyView != null){
            fastReplyView.resume();
        }
        if (topMessageView != null) {
            topMessageView.resume();
        }
        if (chatInput != null) {
            chatInput.stopRecording();
        }
        if (bannerSlider != null) {
            bannerSlider.startAutoCycle();
        }
    }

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

    @Override
    public void onDestroy() {
        presenter.clearData();
        EventBus.getDefault().unregister(this);
        if (memberComingView != null) {
            memberComingView.release();
        }

        if (topMessageView != null) {
            topMessageView.release();
        }

        EmoticonRepository.getInstance().release();
        if (giftView != null) {
            giftView.release();
        }
        giftView = null;
        memberComingView = null;
        topMessageView = null;
        if (fastReplyView != null) {
            // The callback is removed before release so the bar no longer calls back into this
            // widget.
            fastReplyView.setCallback(null);
            fastReplyView.release();
        }
        fastReplyView = null;
        if (chatInput != null) {
            chatInput.releaseListeners();
        }
        chatInput = null;
        layoutCompletedListener = null;
        removeAllViews();
        if (presenter != null) {
            presenter.release();
        }
        if (messageAdapter != null) {
            messageAdapter.release();
        }
        if (mentionHelper != null) {
            mentionHelper.destroy();
        }
        if (newsView != null) {
            newsView.release();
        }
        if (bannerSlider != null) {
            bannerSlider.removeAllSliders();
            bannerSlider = null;
        }
        if (luckyBagTagView != null) {
            luckyBagTagView.release();
        }
    }

    @Subscribe
    public void onEventMainThread(RedPacket packet) {
        if ("group".equals(packet.getScene())) {
            if (presenter != null) {
                presenter.onRedPacketEvent(packet);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(UserDialogEvent event) {
        if (event != null && event.isGroup()) {
            if (presenter != null) {
                if (presenter.getCurrentUser().getNoble_level() < 8) {
                    presenter.getRouter().showUserDetail(event.getUserId());
                } else {
                    openUserDialog(event.getUserId());
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLog.i("group chat", "onnewintent");
        presenter.clearData();
        loadChatData();
        if (fastReplyView != null) {
            fastReplyView.reset();
        }
    }

    /**
     * Hides both the banner container and its indicator on a null or empty list; otherwise shows
     * them and rebuilds the slides.
     */
    public void setBanners(List<Banner> banners) {
        if (banners == null || banners.size() == 0) {
            setVisibility(R.id.fl_bannner, GONE);
            setVisibility(R.id.pagerIndicator, GONE);
        } else {
            setVisibility(R.id.fl_bannner, VISIBLE);
            setVisibility(R.id.pagerIndicator, VISIBLE);
            setupBanner(banners, bannerSlider);
        }
    }

    @Override
    public void onChatTopped(Chat chat) {
        updateInputMode(chat);
        if (chat.getTop() == 1 && chatInput != null) {
            chatInput.setContent("");
        }
    }

    @Override
    public void onTopCancelled(Chat chat) {
        if (chat.getTop() != 1 && chatInput != null) {
            chatInput.setContent("");
        }
        updateInputMode(chat);
    }

    @Override
    public void showTopMessage(Chat chat) {
        if (topMessageView == null) {
            return;
        }
        topMessageView.showMessage(chat, true);
    }

    /**
     * For any message that is not text, the input's switch is turned off; text messages and null
     * leave it unchanged.
     */
    public final void updateInputMode(Chat chat) {
        if (chatInput != null && chat != null && !chat.isText()) {
            chatInput.setSwitchChecked(false);
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceCallback(new VoiceCallback() {
            @Override
            public void onCancelRecord() {
                presenter.stopInputStatus("audio");
            }

            @Override
            public void onFinishRecord(String voicePath, long time) {
                MLog.i("dev_amber", "GroupChat onFinishRecord 回调到页面");
                // The status is stopped before the voice message is sent, so the status ends even
                // if sending does not complete.
                presenter.stopInputStatus("audio");
                presenter.sendVoice(voicePath, time);
            }

            @Override
            public void onRecordError(String messageContent, VoiceRecordError voiceRecordError) {
                MLog.i("dev_brook", "录音失败 ：VoiceRecordError = " + voiceRecordError.name());
                presenter.stopInputStatus("audio");
                // Only the too-short error shows a toast; other errors just stop the status.
                if (voiceRecordError == VoiceRecordError.TOO_SHORT) {
                    showToast(messageContent);
                }
            }

            @Override
            public void onStartRecord(String previewMessage) {
                presenter.sendInputStatus("audio");
                VoicePlayer player = audioPlayer;
            }

        });

        chatInput.setCallback(chatInputCallback);
        giftView.setCallback(giftCallback);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.iv_top_right, clickListener);
        setViewOnClick(atOwnText, clickListener);
        setViewOnClick(contributeAvatar, clickListener);
        // The new-message tip, the at-own tip, the contributor avatar and the two title buttons
        // all go through clickListener, which tells them apart by view id.
        setViewOnClick(R.id.atv_new_message, clickListener);
        newsView.setCallBack(newsCallback);
        // These listeners drive flushing: an idle scroll, a scroll event from the custom recycler
        // and a change in height each lead into flushPendingMessages or scrollToBottomDelayed.
        recyclerView.addOnScrollListener(recyclerScrollListener);
        recyclerView.setIEventListener(scrollListener);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        if (fastReplyView != null) {
            fastReplyView.setCallback(this);
        }
    }

    /**
     * Loads the group handed over as the "groupChat" parameter and sets up every view that depends
     * on it. Without that parameter the screen closes, because the rest of this class reads
     * presenter.getGroupChat().
     */
    public final void loadChatData() {
        GroupChat groupChat = (GroupChat) presenter.getAppController().getParam("groupChat", true);
        if (groupChat == null) {
            finish();
            return;
        }

        presenter.setGroupChat(groupChat);
        showGroupInfo(groupChat);
        if (topMessageView != null) {
            topMessageView.setTopViewParams(new TopMessageView.TopViewParams("group_chat", groupChat.getId(), topMessageListener));
        }
        // Banners are set up only when the group has at least one, so an empty list leaves the
        // banner views in their layout state.
        if (groupChat.getBanners() != null && groupChat.getBanners().size() > 0) {
            setBanners(groupChat.getBanners());
        }
        if (chatBackground != null && !TextUtils.isEmpty(groupChat.getIcon_url())) {
            // The group icon is downloaded, blurred and used as the chat background. The result is
            // posted to chatBackground so the image is set on the view's thread, and a null bitmap
            // at either step leaves the background as it was.
            imageLoader.loadBitmap(groupChat.getIcon_url(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap res) {
                    if (res == null) {
                        return;
                    }
                    imageLoader.blurBitmap(getContext(), res, 2, new RequestDataCallback<Bitmap>() {
                        @Override
                        public void dataCallback(final Bitmap blurBitmap) {
                            super.dataCallback(res);
                            if (blurBitmap != null && chatBackground != null) {
                                chatBackground.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatBackground.setImageBitmap(blurBitmap);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
        //礼物点击事件的option_id
        giftView.setOptionId(String.valueOf(groupChat.getId()));
        // The gift panel sends gifts with the group id as its option id, and the gift list is
        // requested for that group.
        presenter.requestGiftList();
        if (chatInput != null) {
            chatInput.setGiftVersion(groupChat.getGift_version_code(), "groupchat");
            chatInput.setTopPriceText("", groupChat.getTop_price_text());
        }
        // Lucky bag tags are shown for the group's bags; the input shows its lucky bag entry only
        // if the group supports it.
        setupLuckyBags(groupChat.getLucky_bags());
        if (chatInput != null) {
            chatInput.setShowLuckyBag(groupChat.isIs_support_lucky_bag());
        }
    }

    /**
     * Looks up the tag and animation views on each call and links them, so the tag view plays its
     * animations in luckyBagAnimView.
     */
    public final void setupLuckyBags(List<LuckyBag> bags) {
        luckyBagTagView = findViewById(R.id.luckyBagTagView);
        luckyBagAnimView = findViewById(R.id.luckyBagAnimView);
        if (luckyBagTagView != null) {
            luckyBagTagView.setAnimLayout(luckyBagAnimView);
            luckyBagTagView.setBags(bags);
            luckyBagTagView.setCallBack(luckyBagTagListener);
        }
    }

    /**
     * A tap on a lucky bag tag is passed to the presenter; a bag becoming ready needs no action
     * here.
     */
    public LuckyBagTagView.BagCallBack luckyBagTagListener = new LuckyBagTagView.BagCallBack() {
        @Override
        public void onBagClick(LuckyBag bag) {
            presenter.onLuckyBagClick(bag);
        }

        @Override
        public void onBagReady(LuckyBag bag) {
        }
    };

    /**
     * Rebuilds all slides from scratch, so repeated calls do not add to old ones. Each slide
     * stores its banner's redirect URL as its description, which bannerClickListener reads back. A
     * single banner stops auto-cycling and hides the indicator, since there is nothing to page
     * through.
     */
    public void setupBanner(List<Banner> banners, SliderLayout sliderLayout) {
        if (sliderLayout == null) {
            return;
        }
        sliderLayout.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            sliderLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BaseSliderView textSliderView = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                textSliderView.image(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                textSliderView.setOnSliderClickListener(bannerClickListener);

                textSliderView.setIndex(i);
                textSliderView.description(banners.get(i).getRedirect_url());
                sliderLayout.addSlider(textSliderView);
            }
        } else {
            sliderLayout.setVisibility(View.GONE);
        }
        if (banners != null && banners.size() == 1) {
            sliderLayout.stopAutoCycle();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    /**
     * Opens the redirect URL stored on the tapped slide; a slide with no URL does nothing.
     */
    public BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            String redirectUrl = slider.getDescription();
            if (!TextUtils.isEmpty(redirectUrl)) {
                presenter.getAppController().getFunctionRouter().openUrl(redirectUrl);
            }
        }
    };

    /**
     * Handles title and tip taps by view id.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.iv_top_right) {
                presenter.getRouter().openGroupSettings(presenter.getGroupChat());
            } else if (v.getId() == R.id.tv_at_own) {
                // Buffered messages are merged before looking up the @-mention, so the index from
                // getAtOwnIndex points into the full list. The 300 ms delay lets the inserted rows
                // lay out before the scroll.
                flushPendingMessages();
                if (recyclerView != null) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter == null) {
                                return;
                            }
                            int index = presenter.getAtOwnIndex();
                            if (index >= 0) {
                                // Scrolls the mentioned message to the top of the viewport; a
                                // negative index means none is found, and the tip is dismissed
                                // either way.
                                layoutManager.scrollToPositionWithOffset(index, 0);
                            }
                            onAtOwnDismissed();
                        }
                    }, 300);
                }
            } else if (v.getId() == R.id.iv_top_right_contribute_avatar) {
                if (presenter != null && presenter.getGroupChat() != null) {
                    showRankingDialog(presenter.getGroupChat().getId());
                }
            } else if (v.getId() == R.id.atv_new_message) {
                // Hides the tip, merges buffered messages and scrolls to the end once they are
                // laid out.
                setVisibility(R.id.atv_new_message, GONE);
                flushPendingMessages();
                scrollToBottomDelayed();
            }
        }
    };

    /**
     * Shows the group name as the title, plus the contributor avatar when the group has one.
     */
    public void showGroupInfo(GroupChat groupChat) {
        setText(R.id.txt_top_center, groupChat.getName());
        showContributor(groupChat.getContribute_avatar_url(), groupChat.isIs_contribute());
    }

    /**
     * Runs the action picked in the user menu. Actions are matched by their label text against the
     * same string resources showUserMenu uses to build them, so the two must stay in step.
     */
    public LantaRenUserCategoryDialog.CategoryListener categoryListener = new LantaRenUserCategoryDialog.CategoryListener() {
        @Override
        public void onActionClick(int mMicPosition, CategoryAction action, final User user) {
            if (user == null)
                return;
            if (TextUtils.equals(action.getName(), getString(R.string.send_gift))) {
                if (giftView == null) {
                    return;
                }
                if (chatInput != null) {
                    // Closes the input panel before showing gifts. The gift receiver is a new User
                    // holding only the id, nickname and avatar.
                    chatInput.handleBackPress();
                }
                giftView.setOptionType("groupchat_personal");
                giftView.setAll(false);
                User singleReceiver = new User();
                singleReceiver.setId(user.getId());
                singleReceiver.setNickname(user.getNickname());
                singleReceiver.setAvatar_url(user.getAvatar_url());
                giftView.setSingleUser(singleReceiver);
                giftView.updateReceivers();
                giftView.showPanel();
            } else if (TextUtils.equals(action.getName(), getString(R.string.private_message))) {
                UserForm userForm = new UserForm();
                userForm.setUserid(user.getId());
                userForm.setAvatar_url(user.getAvatar_url());
                EmoticonRepository.getInstance().openPrivateChat(userForm);
            } else if (TextUtils.equals(action.getName(), getString(R.string.forbidden))) {
                presenter.forbidUser(user.getId());
            } else if (TextUtils.equals(action.getName(), getString(R.string.cancel_forbidden))) {
                presenter.cancelForbidUser(user.getId());
            } else if (TextUtils.equals(action.getName(), getString(R.string.at))) {
                presenter.mentionUser(user);
            } else if (TextUtils.equals(action.getName(), getString(R.string.family_kickout))) {
                // 家族房踢出功能
                showKickOutDialog(user);
            }
        }

        @Override
        public void onAvatarClick(UserForm userForm) {
            presenter.getRouter().openUserDetail(userForm);
        }
    };

    @Override
    public void openUserProfile(User user) {
        if (user == null)
            return;
        openUserDialog(user.getId());
    }

    /**
     * Does nothing while the soft keyboard is showing or before the presenter exists. The current
     * user's own id opens the detail page; any other id asks the presenter to load that user's
     * menu.
     */
    public void openUserDialog(int userId) {
        if (DisplayHelper.isSoftShowing(getActivity())) {
            return;
        }
        if (presenter == null) {
            return;
        }
        if (userId == presenter.getCurrentUser().getId()) {
            presenter.getRouter().showUserDetail(userId);
        } else {
            presenter.loadUserMenu(userId);
        }
    }

    @Override
    public void showUserMenu(User user) {
        if (presenter == null)
            return;
        List<CategoryAction> topActions = new ArrayList<>();
        topActions.add(new CategoryAction(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        topActions.add(new CategoryAction(getString(R.string.private_message), -1, R.mipmap.icon_voice_room_category_chat));
        topActions.add(new CategoryAction(getString(R.string.at), -1, R.mipmap.icon_voice_room_category_at));

        List<CategoryAction> bottomActions = new ArrayList<>();
        if(user.isCan_forbidden()){
            bottomActions.add(new CategoryAction(getString(user.isForbidden() ? R.string.cancel_forbidden : R.string.forbidden),
                    -1, TextUtils.isEmpty(user.getPunish_free_num_text()) ? "" : user.getPunish_free_num_text()));
        }
        if (user.isCan_kick()) {
            bottomActions.add(new CategoryAction(getString(R.string.family_kickout), -1, TextUtils.isEmpty(user.getKick_surplus_num_text()) ? "" : user.getKick_surplus_num_text()));
        }

        if ((categoryDialog != null) && categoryDialog.isShowing()) {
            return;
        }
        categoryDialog = new LantaRenUserCategoryDialog(getContext(), topActions, bottomActions, user);
        categoryDialog.setListener(categoryListener);
        categoryDialog.show();
    }

    @Override
    public void showAtOwnTip() {
        if (atOwnText != null) {
            atOwnText.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(atOwnText, VISIBLE);
                }
            });
        }
    }

    @Override
    public void onAtOwnDismissed() {
        if (atOwnText != null) {
            atOwnText.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(atOwnText, GONE);
                }
            });
        }
        presenter.clearAtOwn();
        presenter.getAtOwnMessages().clear();
    }

    @Override
    public void onTelevisionsLoaded(final Televisions televisions) {
        ExecutorHolder.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (newsView != null) {
                    newsView.setVisibility(VISIBLE);
                    newsView.addNews(televisions);
                }
            }
        });
    }

    /**
     * A tap on the current group shows a toast (in Chinese) saying the user is already in this
     * room, instead of entering it again; other group ids are handed to the presenter. User ids
     * must be decimal text, since Integer.parseInt throws on anything else.
     */
    public TVNewsView.NewsCallback newsCallback = new TVNewsView.NewsCallback() {
        @Override
        public void onGroupClick(String groupId, String extra) {
            if (presenter.getGroupChat() != null
                    && TextUtils.equals(groupId, String.valueOf(presenter.getGroupChat().getId()))) {
                showToast("您已经在当前聊天室");
                return;
            }
            presenter.enterGroup(groupId, extra);
        }

        @Override
        public void onUserClick(String userId, String extra) {
            presenter.getRouter().openUserPage(Integer.parseInt(userId), extra);
        }
    };

    @Override
    public void onScrollCheck() {
        ExecutorHolder.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (!isNearBottom()) {
                    setVisibility(R.id.atv_new_message, VISIBLE);
                }
            }
        });
    }

    @Override
    public void onMemberGroupEvent(MemberGroup event) {
        if (presenter == null) {
            return;
        }
        if (event.isEnter()) {
            if (memberComingView == null || presenter.isEnterEffectDisabled()) {
                return;
            }
            memberComingView.setVisibility(VISIBLE);
            memberComingView.setData(event);
        } else if (event.isUpdateRankAvatar()) {
            //通知显示送礼人头像
            showContributor(event.getFile_url(), true);
        } else if (event.isPunish()) {
            //通知踢出
            showToast(event.getContent());
            //退出房间
            ExecutorHolder.getInstance().mainThread().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500L);
        }
    }

    @Override
    public void onLuckyBagUpdated(LuckyBag bag) {
        if (luckyBagTagView != null && bag != null) {
            luckyBagTagView.updateBag(bag);
        }
    }

    @Override
    public void onLuckyBagRob(LuckyBag bag) {
        if (luckyBagTagView != null && bag != null) {
            luckyBagTagView.playBagAnimation(bag);
        }
    }

    /**
     * Shows the contributor avatar only for a non-empty URL. The fortune box is made INVISIBLE
     * rather than GONE when it does not apply, so the title layout keeps its space.
     */
    public final void showContributor(String imageUrl, boolean isContribute) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        imageLoader.displayImage(imageUrl, contributeAvatar, R.mipmap.icon_group_rank_default);
        setVisibility(contributeAvatar, VISIBLE);
        if (isContribute) {
            setVisibility(fortuneBoxIcon, VISIBLE);
        } else {
            setVisibility(fortuneBoxIcon, INVISIBLE);
        }
    }

    @Override
    public void onRedPacketClicked(RedPacket redPacket, int position) {
        if (presenter == null) return;
        this.redPacketPosition = position;
        // Status 0 opens the grab dialog. Otherwise, following Java precedence, a status other
        // than 2 and 3, or any packet the user sent, opens its client URL. A status of 2 or 3 on
        // another user's packet shows the packet for the group instead.
        if (redPacket.getStatus() == 0) {
            new RedPacketDialog(getContext(), redPacket).setCallback(new RedPacketDialog.RedPacketCallback() {
                @Override
                public void onOpen(RedPacket redPacket) {
                    presenter.openRedPacket(redPacket, redPacketPosition);
                }
            }).show();
        } else {
            final Chat chat = presenter.getChat(redPacketPosition);
            if (redPacket.getStatus() != 2 && redPacket.getStatus() != 3 || chat.isSelfSend()) {
                presenter.openClientUrl(redPacket.getClient_url());
            } else {
                redPacket.setScene("group");
                redPacket.setScene_id(String.valueOf(presenter.getGroupChat().getId()));
                EmoticonRepository.getInstance().showRedPacket(redPacket);
            }
        }
    }

    public int redPacketPosition;

    @Override
    public void showGiftPanel(int userId, String nickname, String avatarUrl) {
        if (giftView == null) {
            return;
        }
        if (userId == 0) {
            openGiftPanel();
        } else {
            giftView.setOptionType("groupchat_personal");
            giftView.setAll(false);
            User user = new User();
            user.setId(userId);
            user.setNickname(nickname);
            user.setAvatar_url(avatarUrl);
            giftView.setSingleUser(user);
            giftView.updateReceivers();
            giftView.showPanel();
        }
    }

    @Override
    public void onRefreshDone(boolean animation, final boolean toBottom) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                if (toBottom) {
                    scrollToLatest();
                }
            }
        });
    }

    /**
     * Any change in height, such as the keyboard resizing the view from 1800 to 1100 px, scrolls
     * to the end so the latest messages stay visible. Width-only changes are ignored.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (bottom - top != oldBottom - oldTop) {
                scrollToBottomDelayed();
            }
        }
    };
    /**
     * Set when gifts are chosen while an input panel is open. The panel is closed first, and
     * onPanelHidden opens the gift panel afterwards so the two panels never show together.
     */
    public boolean giftPanelShowing = false;


    /**
     * Runs a tapped input menu item by its code; unknown codes do nothing.
     */
    public KeyboardMenuAdapter.MenuItemClickListener panelItemListener = new KeyboardMenuAdapter.MenuItemClickListener() {
        @Override
        public void onItemClick(String itemCode) {
            if (TextUtils.equals(itemCode, "image")) { //发送图片
                // The last argument, 15, is the request code onActivityResult checks to send the
                // picked images.
                PictureSelectUtil.selectImage(1, true, false, true, 15);
            } else if (TextUtils.equals(itemCode, "camera")) {//打开拍照
                openCamera();
            } else if (TextUtils.equals(itemCode, "guessing_game")) {
                showGuessingGame();
            } else if (TextUtils.equals(itemCode, "dice")) {
                playDice();
            } else if (TextUtils.equals("gift", itemCode)) {
                if (chatInput == null) {
                    return;
                }
                // The keyboard is hidden first. If no panel is open, the gift panel opens now;
                // otherwise opening waits until the panel has closed.
                chatInput.hideKeyboardAndFocus();
                if (!chatInput.isPanelOpen()) {
                    openGiftPanel();
                } else {
                    giftPanelShowing = true;
                    chatInput.handleBackPress();
                }
            } else if (TextUtils.equals("send_redpacket", itemCode)) {
                // Opens the red packet sender for this group, using the group id as the scene id.
                RedPacket redPacket = new RedPacket("send_redpacket", "group", String.valueOf(presenter.getGroupChat().getId()));
                EmoticonRepository.getInstance().showRedPacket(redPacket);
            } else if (TextUtils.equals("lucky_bag", itemCode)) {
                showLuckyBagDialog();
            }
        }
    };


    public ChatInput2.ChatInputCallback chatInputCallback = new ChatInput2.ChatInputCallback() {
        // The mention helper is created only once the text field has been laid out; until then
        // insertMention cannot insert.
        @Override
        public void onInputReady() {
            if (chatInput != null && chatInput.getEtContent() != null) {
                if (chatInput.getEtContent().getLayout() != null) {
                    initMentionHelper();
                }
            }
        }

        @Override
        public void onKeyboardShown() {
            presenter.sendInputStatus("text");
            onPanelReset();
        }

        @Override
        public void onInputTextChanged(CharSequence s) {
            long now = System.currentTimeMillis() / 1000;
            if ((now - lastTextSendTime) >= 5) {
                lastTextSendTime = System.currentTimeMillis() / 1000;
                presenter.sendInputStatus("text");
            }
        }

        @Override
        public void onSendMessage(int barrageEnable, String text, String replyId) {
            // Double taps are dropped. A reply id sends the text as a reply. The input is cleared
            // unless barrageEnable is 1, which keeps the text in the box.
            if (ClickUtil.isFastClick()) {
                return;
            }
            if (!TextUtils.isEmpty(replyId)) {
                presenter.sendTextWithExtra(text, barrageEnable, replyId);
            } else {
                presenter.sendText(text, barrageEnable);
            }
            if (chatInput != null) {
                if (barrageEnable != 1) {
                    chatInput.getEtContent().setText(""); //清空聊天输入框中内容
                }
            }
        }

        @Override
        public void onPanelOpened(View panelView) {
            if (panelView.getId() == R.id.el_emoticon_panel) {
                presenter.sendInputStatus("text");
            }
            onPanelReset();
        }

        @Override
        public void onTopicClick() {
            if (presenter != null) {
                presenter.getRouter().openTopicPage();
            }
        }

        @Override
        public void onPanelHidden() {
            if (giftPanelShowing) {
                giftPanelShowing = false;
                openGiftPanel();
            }
            onPanelReset();
        }

        @Override
        public void onEmoticonSelected(EmoticonImage emoticonImage) {
            presenter.sendEmoticon(emoticonImage);

        }
    };

    /**
     * The guessing game and dice both ignore fast repeat taps and open the presenter's web path.
     */
    public void showGuessingGame() {
        if (ClickUtil.isFastClick()) {
            return;
        }
        presenter.openWebPath("game/finger");
    }

    public final void playDice() {
        if (ClickUtil.isFastClick()) {
            return;
        }
        presenter.openWebPath("game/dice");
    }

    /**
     * Sets the gift view to send to the whole group: batch option type, user id -1, and
     * setAll(false), then refreshes the receivers and shows the panel.
     */
    public void openGiftPanel() {
        if (giftView == null)
            return;
        giftView.setOptionType("groupchat_batch");
        giftView.setUserId(-1);
        giftView.setAll(false);
        giftView.updateReceivers();
        giftView.showPanel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || presenter == null) {
            return;
        }
        if (requestCode == 15) {
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            if (result != null && result.size() > 0) {
                presenter.sendImages(result);
            }
        } else if (requestCode == PictureSelectUtil.REQUEST_CAMERA) {
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            if (result == null || result.size() <= 0) {
                return;
            }
            LocalMedia media = result.get(0);
            String scaling = media.getWidth() + "X" + media.getHeight();
            presenter.sendImage(media.getPath(), scaling);
        } else if (requestCode == 28) {
            String text = data.getStringExtra("str");
            if (TextUtils.isEmpty(text)) {
                return;
            }
            presenter.sendText(text, 0);
        }
    }

    @Override
    public void onChatMessage(ChatMsgDM chatMsgDM) {
        if (fastReplyView != null && !presenter.getCurrentUser().isMan()) {
            fastReplyView.onNewMessage(chatMsgDM);
        }
    }

    /**
     * Reuses one ranking dialog and points it at the given group each time it is shown.
     */
    public final void showRankingDialog(int groupId) {
        if (rankingDialog == null) {
            rankingDialog = new GroupRankingDialog(getActivity());
        }
        rankingDialog.setGroupId(groupId);
        rankingDialog.show();
    }

    /**
     * One-shot switch: a scroll event turns it off as it flushes, so flushing happens once until
     * an idle scroll or a completed layout turns it back on.
     */
    public boolean autoScrollEnabled = true;

    /**
     * A scroll with buffered messages merges them on the next frame, at most once until
     * autoScrollEnabled is turned back on.
     */
    public GroupRecyclerView.ScrollListener scrollListener = new GroupRecyclerView.ScrollListener() {
        @Override
        public void onScrollEvent(boolean isScroll) {
            if (isScroll && presenter != null && presenter.getPendingMessages() != null && presenter.getPendingMessages().size() > 0) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (autoScrollEnabled) {
                            autoScrollEnabled = false;
                            flushPendingMessages();
                        }
                    }
                });
            }
        }
    };

    /**
     * A finished layout turns auto-flushing and dispatch back on, which ends the pause started in
     * onMessagesLoaded.
     */
    public ChatScrollLayoutManager.LayoutCompletedListener layoutCompletedListener = new ChatScrollLayoutManager.LayoutCompletedListener() {
        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            MLog.d("dev_cedar", "onLayoutCompleted " + state);
            autoScrollEnabled = true;
            if (presenter != null) {
                presenter.setDispatchEnabled(true);
            }
        }
    };

    /**
     * State 0 is RecyclerView's idle state: flushing and dispatch are turned back on, and the
     * new-message tip is hidden if the list is at its very end.
     */
    public RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            if (newState == 0) {
                autoScrollEnabled = true;
                if (presenter != null) {
                    presenter.setDispatchEnabled(true);
                }
                if (isScrollAtBottom()) {
                    setVisibility(R.id.atv_new_message, GONE);
                }
            }
        }
    };

    /**
     * Moves every buffered message into the displayed list under both the object monitor and the
     * presenter's lock. The oldest rows are trimmed first, the buffer is appended, and the
     * inserted range is announced. The buffer is emptied only after its size has been passed to
     * onItemRangeInserted.
     */
    public final synchronized void flushPendingMessages() {
        if (presenter == null || presenter.getPendingMessages() == null || presenter.getPendingMessages().isEmpty()) {
            return;
        }
        presenter.getLock().lock();
        trimOldMessages(presenter.getMessages().size() - pageSize);
        int positionStart = presenter.getMessages().size();
        presenter.getMessages().addAll(presenter.getPendingMessages());
        onItemRangeInserted(positionStart, presenter.getPendingMessages().size());
        presenter.getPendingMessages().clear();
        presenter.getLock().unlock();
    }

    /**
     * Creates the mention helper once. If attaching to the text field throws, the helper is
     * destroyed and the field reset to null, so insertMention stays inert and the next
     * onInputReady tries again.
     */
    public final void initMentionHelper() {
        if (chatInput == null) {
            return;
        }
        if (mentionHelper == null && chatInput.getEtContent() != null) {
            mentionHelper = new MentionHelper();
            mentionHelper.setFormatter(new MentionFormatter());
            try {
                mentionHelper.attach(chatInput.getEtContent());
            } catch (Exception e) {
                mentionHelper.destroy();
                mentionHelper = null;
            }
        }
    }

    /**
     * Jumps to the second-to-last row and then smooth-scrolls to the last, so the animation moves
     * only one row. For 50 messages it jumps to 48 and smooth-scrolls to 49. With 2 messages only
     * the smooth scroll to 1 runs, and an empty list does nothing.
     */
    public void scrollToLatest() {
        if (presenter == null || recyclerView == null) {
            return;
        }
        int size = presenter.getMessages().size() - 1;
        int tail = size - 1;
        if (tail > 0) {
            recyclerView.scrollToPosition(tail);
        }
        if (size >= 0) {
            recyclerView.smoothScrollToPosition(size);
        }
    }

    /**
     * Removes removeSize rows from the front, one at a time, and reports each removal at position
     * 0. Nothing is trimmed while the adapter holds pageSize rows or fewer, or when removeSize is
     * zero or negative.
     */
    public void trimOldMessages(int removeSize) {
        if (messageAdapter == null) {
            return;
        }
        if (messageAdapter.getItemCount() <= pageSize) {
            return;
        }
        for (int i = 0; i < removeSize; i++) {
            if (presenter == null) {
                return;
            }
            if (presenter.getMessages() != null) {
                presenter.removeMessage(i);
                messageAdapter.notifyItemRemoved(i);
                // Stepping i and removeSize back keeps i at 0, so each pass removes the new first
                // row. A count of 3 removes exactly three rows.
                i--;
                removeSize--;
            }
        }
    }

    /**
     * Waits 100 ms on the calling thread's looper so pending layout can finish. It scrolls only if
     * the list can still move down, so a list already at its end is not scrolled.
     */
    public void scrollToBottomDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null) {
                    return;
                }
                boolean canScrollVerticallyDown = recyclerView.canScrollVertically(1);
                if (!canScrollVerticallyDown) {
                    return;
                }
                scrollToLatest();
            }
        }, 100);
    }

    /**
     * True when the last visible row is within four rows of the end (with 200 messages, row 196 or
     * later) or the list cannot scroll further down. A missing recycler or any exception also
     * counts as near, so new rows are shown rather than buffered.
     */
    public boolean isNearBottom() {
        try {
            if (recyclerView == null) {
                return true;
            }
            if (layoutManager != null) {
                int last = layoutManager.findLastVisibleItemPosition();
                if (last >= presenter.getMessages().size() - 4) {
                    return true;
                }
            }
            boolean canScrollVerticallyDown = recyclerView.canScrollVertically(1);
            return !canScrollVerticallyDown;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Stricter than isNearBottom: true only when the list cannot move down at all, or when the
     * recycler is gone.
     */
    public boolean isScrollAtBottom() {
        if (recyclerView == null) {
            return true;
        }
        boolean canScrollVerticallyDown = recyclerView.canScrollVertically(1);
        return !canScrollVerticallyDown;
    }

    @Override
    public void onChatUserSelected(ChatListDM userChatDM) {
        if (userChatDM == null) {
            return;
        }
        presenter.getRouter().openUserChat(userChatDM.getUserId());
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Asks for confirmation before kicking a user from the square. The title is the nickname
     * followed by the fixed Chinese question, and the body is the user's kick tip or a default
     * 30-minute notice. Confirming kicks only when the first action matches the "kick_out" value
     * passed to the dialog.
     */
    public void showKickOutDialog(final User user) {
        if (user == null) {
            return;
        }

        String title = "" + user.getNickname() + "踢出广场吗？";
        String content = TextUtils.isEmpty(user.getKick_tip()) ? "踢出后，此用户30分钟内不可进入广场" : user.getKick_tip();

        kickOutDialog = new TwoButtonDialog(getActivity(), title, content, "", "",
                "kick_out", new TwoButtonDialog.Callback() {
            @Override
            public void onConfirm(String action1, String action2) {
                if (TextUtils.equals(action1, "kick_out")) {
                    presenter.kickOut(user.getId());
                }
            }
        });
        kickOutDialog.setConfirmColor(getActivity().getResources().getColor(R.color.body_color));
        kickOutDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    //点击消息
    @Override
    public void onMessageClick(int position, View view) {
        if (presenter == null) {
            return;
        }
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }
        if (chat.isImage()) {
            previewImages(position);
        } else if (chat.isRedPacket()) {
            openRedPacket(position);
        } else if (chat.isLuckyBag()) {
            openLuckyBag(position);
        }
    }

    /**
     * A bag that can be robbed is robbed through the presenter; otherwise its client URL opens if
     * it has one.
     */
    public final void openLuckyBag(int position) {
        LuckyBag bag = presenter.getChat(position).getLuckBag();
        if (bag == null) {
            return;
        }
        if (bag.canClickRob()) {
            presenter.robLuckyBag(position);
        } else {
            if (!TextUtils.isEmpty(bag.getClient_url())) {
                presenter.openClientUrl(bag.getClient_url());
            }
        }
    }

    /**
     * Status 0 under the rule below asks the presenter for the packet. Other statuses open the
     * client URL. A status of 2 or 3 on another user's packet is shown through the repository,
     * filled with the sender's nickname, frames, levels, avatar and sex, so the packet view can
     * show who sent it.
     */
    public final void openRedPacket(int position) {
        if (presenter == null) return;
        Chat chat = presenter.getChat(position);
        RedPacket redPacket = chat.getRedPacket();
        if (redPacket == null) {
            return;
        }
        User sender = chat.getSender();
        if (redPacket.getStatus() != 2 && redPacket.getStatus() != 3 || chat.isSelfSend()) {
            if (redPacket.getStatus() == 0) {
                presenter.requestRedPacket(position);
            } else {
                presenter.openClientUrl(redPacket.getClient_url());
            }
        } else {
            redPacket.setAction("user");
            redPacket.setScene("group");
            redPacket.setScene_id(String.valueOf(presenter.getGroupChat().getId()));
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
        }
    }

    /**
     * Closes the input panel and builds a preview of every image message. The start index is the
     * tapped message's place among images only. For messages [text, image, text, image*, image]
     * the preview opens at 1. Messages are compared by identity and all are marked image/jpeg.
     */
    public final void previewImages(int position) {
        if (chatInput != null) {
            chatInput.handleBackPress();
        }
        List<LocalMedia> list = new ArrayList<>();
        int currentIndex = 0;
        for (int i = 0; i < presenter.getMessages().size(); i++) {
            Chat chat = presenter.getChat(i);
            if (chat == null || !chat.isImage()) {
                continue;
            }
            if (chat == presenter.getChat(position)) {
                currentIndex = list.size();
            }
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            media.setPath(chat.getImage().getBig_url());
            list.add(media);
        }
        PictureSelectUtil.preview(currentIndex, list);
    }

    /**
     * Builds a fresh form for this group on each call and applies it to a dialog reused across
     * calls.
     */
    public final void showLuckyBagDialog() {
        LuckyBagForm form = new LuckyBagForm();
        form.scene = "group";
        form.scene_id = presenter.getGroupChat().getId();
        if (luckyBagDialog == null) {
            luckyBagDialog = new LuckBagDialog(getContext(), form);
        }
        luckyBagDialog.applyForm(form);
        luckyBagDialog.show();
    }

    /**
     * The camera does not open while a call is busy; otherwise an "image" typing status is sent
     * first.
     */
    public void openCamera() {
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }
        presenter.sendInputStatus("image");
        PictureSelectUtil.openCamera();
    }

    /**
     * On sending, the gift view is hidden and the gift posted for this group with the receiver id
     * and the view's current option type, batch or personal.
     */
    public GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onSendGift(Gift gift, String giftNumber) {
            if (giftView == null || presenter == null) {
                return;
            }
            setVisibility(giftView, GONE);
            MainThreadPoster.sendGift(gift, String.valueOf(presenter.getGroupChat().getId()),
                    "", "groupchat", gift.getReceiver_id(), giftNumber, giftView.getOptionType(), null);
        }

        @Override
        public void onLuckyBagClick() {
            showLuckyBagDialog();
        }
    };

    @Override
    public void onReplyPanelChanged() {}

}
