/*
 * Runs a one-to-one chat screen: a message list, an input bar with voice recording and extension
 * items, a gift panel, a connection-status tip and an intimacy badge. User actions go to a
 * ChatPresenter, and results come back through the ChatView callbacks. The presenter holds the
 * user and the message list, and this widget reads messages by adapter position. Setup goes in
 * this order: getPresenter creates the presenter, onCreateContent binds the views, onAfterCreate
 * reads the UserForm and loads data, and addViewAction wires the listeners. Voice playback is
 * tracked by playingPosition, which lets a finished download start its clip and a finished clip
 * move on to the next unplayed received voice message.
 */
package com.draviria.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.voice.VoicePlayer;
import com.braletia.chatinput.voice.VoiceRecordListener;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallStateManager;
import com.app.dialog.ActionDialog;
import com.app.listener.ViewClickListener;
import com.app.menu.DialogItem;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.IntimacyInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.svga.SVGAImageView;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SoundManager;
import com.app.util.Util;
import com.app.views.GiftView;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.bravatro.kiwi.view.ScrollLayoutManager;
import com.bravatro.kiwi.view.WsTipView;

import java.util.ArrayList;
import java.util.List;

import mvp.BasePresenter;
import permission.PermissionManager;

public class ChatWidget extends BaseWidget implements ChatView {
    /**
     * Created lazily by getPresenter; onCreateContent and onAfterCreate use it without a null
     * check, so getPresenter must have run before either of them.
     */
    private ChatPresenter presenter;

    private UserForm userForm;
    /**
     * Adapter position of the voice message that is playing or waiting for its download, or -1
     * when there is none; onItemLoaded compares against it and playNextAudio searches forward from
     * it.
     */
    private int playingPosition = -1;

    private ChatMessageAdapter messageAdapter;

    private ChatInput2 chatInput;
    private ScrollLayoutManager layoutManager;
    private GiftView giftView;

    /**
     * Created on the first playback in playAudio, so onRecordStart and onDetachedFromWindow check
     * it for null before stopping it.
     */
    private VoicePlayer voicePlayer ;

    /**
     * Shared timer for restoring the title after a typing status; handleInterAction clears every
     * pending callback first, so only the latest status decides when the title resets.
     */
    private Handler handler=new Handler();
    private SVGAImageView intimacyIcon;

    public ChatWidget(Context context) {
        super(context);
    }

    public ChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private PullRefreshLayout refreshLayout;
    private WsTipView wsTipView;

    private RecyclerView recyclerView;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.chat_widget);
        wsTipView = (WsTipView) findViewById(R.id.view_ws_tip);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
        refreshLayout.setLoadMoreEnable(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The layout manager is kept because scrolling to the bottom and finding a message row's
        // view both go through it.
        recyclerView.setLayoutManager(layoutManager = new ScrollLayoutManager(getContext()));
        giftView = (GiftView) findViewById(R.id.giftview);


        // The tip banner follows the presenter's stored closed flag, which closeChatTip sets when
        // the user taps iv_close_tip.
        if (!presenter.isChatTipClosed()) {
            setVisibility(R.id.ll_chat_tip, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_chat_tip, View.GONE);
        }
        intimacyIcon = (SVGAImageView) findViewById(R.id.iv_intimacy_icon);
        intimacyIcon.setLoops(1);
        intimacyIcon.setFillMode(SVGAImageView.FillMode.Backward); //动画绘制结束后，保存最后一帧的样式
        intimacyIcon.setClearsAfterStop(false);//动画结束后不清除
        intimacyIcon.loadAsset("chat_intimacy.svga");
    }

    @Override
    public BasePresenter getPresenter(){
        if (presenter == null)
            presenter = new ChatPresenter(this);
        return presenter;
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Without a UserForm there is no peer to chat with, so the screen closes before any
        // presenter call that needs a user id.
        userForm = (UserForm) getParam();
        if (userForm == null) {
            finish();
            return;
        }
        // The user id is set first because the gift view and the adapter are built from the
        // presenter, and loadData runs last, once the adapter and the layout listener are in place
        // for its callbacks.
        presenter.setUserId(userForm.userid);
        giftView.init(mActivity, presenter.getUserId(), null, false);
        messageAdapter = new ChatMessageAdapter(getContext(), presenter);
        recyclerView.setAdapter(messageAdapter);
        // Any change in the list's height, such as the keyboard or an input panel opening,
        // schedules a scroll to the bottom through layoutChangeListener.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        chatInput.init(getActivity(), FileUtil.getCachePath());
        chatInput.setExtensions(presenter.getExtensionItems(), itemClickListener);
        chatInput.loadDraft(1, userForm.userid);
        presenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "gift" action opens the gift panel one time only; clearing the action stops it from
        // reopening on every later resume.
        if (userForm != null && TextUtils.equals(userForm.action, "gift")) {
            userForm.action = "";
            showGift();
        }
        presenter.onWidgetResume();
        // Connection progress from this check comes back through showConnecting, showReconnecting
        // and showConnected.
        presenter.checkConnection();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        userForm = (UserForm) getParam();


        // Data is reloaded only when the new intent names a different user, so reopening the same
        // chat keeps the current list.
        if (userForm != null && userForm.userid != presenter.getUserId()) {
            presenter.setUserId(userForm.userid);
            giftView.setUserId(userForm.userid);
            presenter.loadData();
        }
    }

    @Override
    protected void addViewAction() {
        refreshLayout.setOnRefreshListener(refreshListener);
        chatInput.setVoiceListener(voiceRecordListener);
        chatInput.setCallback(inputCallback);
        setViewOnClick(R.id.view_top_left, toolbarClickListener);
        setViewOnClick(R.id.view_top_right, toolbarClickListener);
        setViewOnClick(R.id.iv_close_tip, toolbarClickListener);
        setViewOnClick(R.id.iv_gift, toolbarClickListener);
        setViewOnClick(R.id.iv_call, toolbarClickListener);
        setViewOnClick(R.id.ll_intimacy, toolbarClickListener);

    }

    private ActionDialog.ActionDialogListener actionDialogListener = new ActionDialog.ActionDialogListener() {

        @Override
        public void onItemClick(int id, DialogItem item) {
            // When the server button for this call type carries a tip popup, error code -2 is set
            // on it and checkCallbackData handles the popup instead of starting the call; the
            // audio branch below follows the same rule.
            if ("video".equals(item.getType())) {
                DialogButton dialogButton = presenter.getDialogButton("video");
                if (dialogButton != null&&dialogButton.getTip_popup()!=null){
                    dialogButton.setError_code(-2);
                    presenter.checkCallbackData(dialogButton,false);
                    return;
                }
                presenter.startCall("video");

            } else if ("audio".equals(item.getType())) {
                DialogButton dialogButton = presenter.getDialogButton("audio");
                if (dialogButton != null&&dialogButton.getTip_popup()!=null){
                    dialogButton.setError_code(-2);
                    presenter.checkCallbackData(dialogButton,false);
                    return;
                }
                presenter.startCall("audio");
            } else if (TextUtils.equals(item.getType(), "report")) {
                // The "cancle" item from showMoreMenu and the typeless cancel item from
                // showDialogButtons match no branch, so choosing them starts nothing here.
                presenter.getRouter().reportUser(presenter.getUser().getId());
            } else if (TextUtils.equals(item.getType(), "change_black")) {
                presenter.toggleBlack();
            } else if (TextUtils.equals(item.getType(), "change_follow")) {
                presenter.toggleFollow();
            } else if (TextUtils.equals(item.getType(), "look_person_info")) {
                presenter.getRouter().openUserDetailById(presenter.getUserId());
            }

        }
    };

    /**
     * Turns server buttons into dialog rows: a black title, a lock icon when the button is locked,
     * the price in parentheses (for example "10/min" becomes "(10/min)"), and the type that
     * actionDialogListener routes on. A cancel row is added last.
     */
    public void showDialogButtons(List<DialogButton> dialogButtonList) {
        List<DialogItem> items = new ArrayList<>();
        for (DialogButton dialogButton : dialogButtonList) {
            DialogItem i = new DialogItem(dialogButton.getTitle(), R.color.black_color);
            if (dialogButton.isIs_lock()) {
                i.setIconResId(R.mipmap.icon_dialog_status_lock);
            }
            if (!TextUtils.isEmpty(dialogButton.getPrice_text()))
                i.setExtraText("(" + dialogButton.getPrice_text() + ")");
            if (!TextUtils.isEmpty(dialogButton.getType()))
                i.setType(dialogButton.getType());
            items.add(i);
        }
        items.add(new DialogItem("取消", R.color.other_color));
        ActionDialog actionDialog = new ActionDialog(getContext(), items);
        actionDialog.setListener(actionDialogListener);
        actionDialog.show();
    }

    @Override
    public void showAbilities(AbilitiesP p) {
        // A null response, a null button list or an empty one all show nothing.
        if (p == null || p.getDialog() == null || p.getDialog().size() < 1) {
            return;
        }
        showDialogButtons(p.getDialog());
    }

    ViewClickListener toolbarClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.view_top_right) {
                showMoreMenu(v);
            } else if (v.getId() == R.id.iv_close_tip) {
                presenter.closeChatTip();
                setVisibility(R.id.ll_chat_tip, View.GONE);
            } else if (v.getId() == R.id.iv_gift) {
                showGift();
            } else if (v.getId() == R.id.iv_call) {
                // The call icon only requests the abilities; the dialog appears later, when the
                // result reaches showAbilities.
                presenter.requestAbilities();

            } else if (v.getId() == R.id.ll_intimacy) {
                // The intimacy header opens its click URL only once the user and their intimacy
                // info have loaded.
                if (presenter.getUser() != null && presenter.getUser().getIntimacy_info() != null)
                    presenter.openUrl(presenter.getUser().getIntimacy_info().getClick_url());

            }
        }
    };
    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onLoading() {
//底部向上拉
        }
        @Override
        public void onRefresh() {
            //下拉刷新
            presenter.loadMoreMessages();


        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes presenter.getExtensionItems(), the same list passed to
            // setExtensions, so the two must stay in the same order.
            String key = presenter.getExtensionItems().get(position).getKey();
            if (key.equals("image")) { // 相册
                // The 15 matches the request code that onActivityResult treats as an album result.
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (key.equals("camera")) { // 相机
                openCamera();
            } else if (key.equals("conversation")) {
                presenter.requestAbilities();
            } else if (TextUtils.equals("guessing_game", key)) {
                sendGuessingGame();
            } else if (TextUtils.equals("dice", key)){
                sendDice();
            }
        }
    };

    private void showMoreMenu(View view) {
        // The menu needs the loaded user because the follow and blacklist labels reflect the
        // user's current state.
        if (presenter.getUser() == null)
            return;
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem(getString(R.string.find_data), "look_person_info", -1));
        items.add(new DialogItem(getString(presenter.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        items.add(new DialogItem(getString(presenter.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        items.add(new DialogItem(getString(R.string.report), "report", -1));
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1));

        ActionDialog actionDialog = new ActionDialog(mActivity, items);
        actionDialog.setListener(actionDialogListener);
        actionDialog.show();
    }

    @Override
    public void notifyItemsInserted(int position, int size) {
        // Only the new range is announced here, with no resetData call and no scroll, unlike
        // onDataChanged.
        messageAdapter.notifyItemRangeInserted(position, size);
    }

    @Override
    public void onDataChangedWithScroll(boolean tail, boolean scroll) {
        MLog.i("jordan","ChatBaseWidget dataChanged");
        if (messageAdapter != null) {
            // Reloads the adapter's data from the presenter and scrolls only when the caller asks
            // for it.
            messageAdapter.resetData();
            messageAdapter.notifyDataSetChanged();
        }
        if (scroll)
            scrollToBottom();
    }

    @Override
    public void onDataChanged(boolean tail) {
        if (messageAdapter != null) {
            messageAdapter.resetData();
            messageAdapter.notifyDataSetChanged();
        }

        // Auto-scrolls only when the list was already at the bottom, so a user reading older
        // messages is not pulled down by new ones.
        if (isAtBottom()) {
            scrollToBottom();
        }

    }

    @Override
    public void notifyItemChanged(int position) {
        messageAdapter.notifyItemChanged(position);
    }

    @Override
    public void showUserInfo(User user) {
        // Drops the result if the activity is no longer usable, for example after the screen has
        // closed.
        if (!Util.isActivityUseable(getActivity())) return;
        setText(R.id.txt_top_center, user.getNickname());

        IntimacyInfo intimacyInfo = user.getIntimacy_info();
        if (intimacyInfo == null || TextUtils.isEmpty(intimacyInfo.getIntimacy_text())) {
            setVisibility(R.id.ll_intimacy, View.GONE);
        } else showIntimacy(intimacyInfo);
        setVisibility(R.id.iv_call, !user.isHidden_dialog_icon());

        UserDynamic userDynamic = user.getNewest_feed();
        // The newest feed entry is handed to the presenter rather than shown here.
        presenter.setNewestFeed(userDynamic);
    }

    private void showIntimacy(IntimacyInfo intimacyInfo) {
        setVisibility(R.id.ll_intimacy, View.VISIBLE);

        intimacyIcon.loadAsset("chat_intimacy.svga");
        setText(R.id.tv_intimacy_value, intimacyInfo.getIntimacy_text());
    }

    @Override
    public void clearInput() {
        chatInput.setContent("");
    }

    @Override
    public void onMessageClick(View view, int position) {
        ChatMsgDM msg = presenter.getMessage(position);
        // Voice clicks are ignored during a call; call-prompt messages start a call of their own
        // type through sendText, which has its own in-call and double-tap guards.
        if (msg.isAudio()) {
            if (CallStateManager.getInstance().isInCall()) {
                return;
            }
            playAudio(position, view);
        } else if (msg.isImage()) {
            previewImage(position);
        }else if (msg.isDialogVideo()){
            sendText("video");
        }else if (msg.isDialogAudio()){
            sendText("audio");
        }
    }

    /**
     * 发送视频通话或语音通话提示
     */
    protected void sendText(String type) {
        if (CallStateManager.getInstance().isInCall()) {
            return;
        }
        // A tap reported as a fast double click is dropped, so rapid taps start at most one call
        // request.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.startCall(type);
    }


    @Override
    public void onAvatarClick(int position) {
        presenter.getRouter().openUserDetailById(presenter.getMessage(position).getSender_id());
    }

    @Override
    public void onItemLoaded(int position) {
        // After a download finishes, the row's spinner is hidden if the row is on screen. Playback
        // starts only if that row is still the pending playingPosition; an off-screen row gives a
        // null view, which playAudio accepts.
        View view = layoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null)
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        if (playingPosition == position) {
            playAudio(position, view);
        }
    }

    @Override
    public void onLoadFailed(int position) {
        // A failed download does not stop the queue; playback moves on to the next unplayed voice
        // message.
        showToast("加载失败，请重试！");
        View view = layoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null)
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        playNextAudio();
    }

    @Override
    public void showConnecting() {
        if (wsTipView != null)
            wsTipView.updateStatus(2,0);
    }

    @Override
    public void showReconnecting(int delay) {
        if (wsTipView != null)
            wsTipView.updateStatus(3,delay);
    }

    @Override
    public void showConnected() {
        if (wsTipView != null)
            wsTipView.updateStatus(1,-1);
    }

    @Override
    public void handleInterAction(InterAction interAction) {
        // For a typing status of 1, the peer's content replaces the title and the nickname comes
        // back after getDuration seconds (a duration of 3 posts the reset 3000 ms later). Any
        // other status restores the title at once.
        if (interAction.isInputtStatus()) {
            handler.removeCallbacksAndMessages(null);
            if (interAction.getStatus()==1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restoreTitle();

                    }
                },interAction.getDuration()*1000);
                setText(R.id.txt_top_center, interAction.getContent());
            }else {
                restoreTitle();
            }
        } else if (interAction.isIntimacy()) {
            // Intimacy pushes show or hide the badge by the same rule as showUserInfo.
            IntimacyInfo intimacyInfo = interAction.getIntimacy_info();
            if (intimacyInfo == null || TextUtils.isEmpty(intimacyInfo.getIntimacy_text())) {
                setVisibility(R.id.ll_intimacy, View.GONE);
            } else showIntimacy(intimacyInfo);
        }
    }

    private void restoreTitle() {
        // Until the user has loaded there is no nickname, so the title is left as it is.
        User user=presenter.getUser();
        if (user!=null)
            setText(R.id.txt_top_center,user.getNickname());
    }

    @Override
    public void onVoiceStart() {

    }

    @Override
    public void onVoiceStop() {

    }

    @Override
    public void onChatReceived(Chat chat) {

    }

    // 是否已经滚到了最底部
    public boolean isAtBottom() {
        // canScrollVertically(1) is false when nothing lies below, which also holds when the list
        // is shorter than the view.
        return !recyclerView.canScrollVertically(1);
    }

    // 立即滚到底部
    protected void scrollToBottom() {
        // Scrolls in two steps: first the last row is brought in at the top. If that row is
        // already laid out, a second scroll offsets it by the list height minus the row height, so
        // its bottom meets the list's bottom; for a 1000 px list and a 200 px row the offset is
        // 800.
        int position = presenter.getMessages().size() - 1;
        layoutManager.scrollToPositionWithOffset(position, 0);
        View view = layoutManager.findViewByPosition(position);
        if (view != null) {
            layoutManager.scrollToPositionWithOffset(position, recyclerView.getMeasuredHeight() - view.getMeasuredHeight());
        }
    }

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only height changes count, so a layout that changes width alone or keeps the same
            // size does not scroll.
            if (bottom - top != oldBottom - oldTop) {
                scrollToBottomDelayed();
            }
        }
    };
    protected void scrollToBottomDelayed() {
        // The 100 ms delay runs the scroll after the current layout pass, against the new list
        // height.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 100);
    }

    // 预览图片消息
    private void previewImage(int position) {
        // Every image message goes into the preview; it opens at the one whose id equals the
        // clicked message's id, or at index 0 when none matches.
        List<ChatMsgDM> imageMessages = presenter.getImageMessages();
        MLog.i("jordan", "图片数量:" + imageMessages.size());
        List<LocalMedia> selectList = new ArrayList<>();
        int selectPosition = 0;
        for (int i = 0; i < imageMessages.size(); i++) {
            if (imageMessages.get(i).getId() == presenter.getMessage(position).getId()) {
                selectPosition = i;
            }
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            if (!TextUtils.isEmpty(imageMessages.get(i).getImage().getBig_url())) {
                media.setPath(imageMessages.get(i).getImage().getBig_url());
            } else {
                media.setPath(imageMessages.get(i).getImage().getBig_url());
            }
            MLog.i("jordan", "url:" + imageMessages.get(i).getImage().getBig_url());
            selectList.add(media);
        }
        PictureSelectUtil.preview(selectPosition, selectList);
    }

    //send guessing game message
    protected void sendGuessingGame() {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendGame(15);
    }

    //send dice message
    private void sendDice() {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        presenter.sendGame(16);
    }

    protected ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSend(int type, String msg) {
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }
            presenter.sendTextMessage(msg);
        }

        @Override
        public void onTextChanged(CharSequence s) {
            // Throttles the text typing status to at most once per 5 seconds, counted in whole
            // seconds. lastInputTime starts at 0, so the first keystroke always sends; after a
            // send at second 100, a keystroke at 103 is skipped and one at 105 sends again.
            if (System.currentTimeMillis() / 1000 - lastInputTime >= 5) {
                lastInputTime = System.currentTimeMillis() / 1000;
                presenter.sendInputStatus("text");
            }
        }

        @Override
        public void onInputClick() {
            // Tapping the input reports typing and scrolls down once the keyboard has resized the
            // list.
            presenter.sendInputStatus("text");
            scrollToBottomDelayed();
        }

        @Override
        public void onPanelHidden() {
        }

        @Override
        public void onPanelShown(View view) {
            // Only the emoticon panel counts as typing, but any panel that opens scrolls to the
            // bottom.
            if (view.getId() == R.id.el_emoticon_panel) {
                presenter.sendInputStatus("text");
            }
            scrollToBottomDelayed();
        }
    };
    private long lastInputTime;

    // 打开相机
    protected void openCamera() {
        // checkInCall returning true aborts, so the camera does not open and no image status is
        // sent during a call.
        if (CallStateManager.getInstance().checkInCall(this))
            return;
        presenter.sendInputStatus("image");
        PictureSelectUtil.openCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers are ignored. Album results send every selected image, while
        // camera results send only the first.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 15) { // 相册
            List<LocalMedia> images = PictureSelectUtil.getSelectResult(data);
            if (images != null && images.size() > 0) {
                presenter.sendImages(images);
            }
        } else if (requestCode == PictureSelectUtil.REQUEST_CAMERA) {
            List<LocalMedia> images = PictureSelectUtil.getSelectResult(data);
            if (images == null || images.size() <= 0) return;
            LocalMedia imageItem = images.get(0);
            // The size is sent as width, "X", height; a 1080 by 1920 photo gives "1080X1920".
            String scaling = imageItem.getWidth() + "X" + imageItem.getHeight();
            presenter.sendImage(imageItem.getPath(), scaling);
        }
    }

    // 播放音频
    private void playAudio(int position, View view) {
        // Records the position, marks an unread message as read, then either downloads a remote
        // clip that is not cached (onItemLoaded resumes playback) or plays a local or cached file
        // through the speaker.
        ChatMsgDM msg = presenter.getMessage(position);
        playingPosition = position;
        if (!msg.isAudio()) return;
        Audio bean = msg.getAudio();
        if (bean == null) {
            return;
        }
        if (voicePlayer == null){
            voicePlayer = new VoicePlayer(voicePlaybackListener);
        }
        if (msg.getStatus() != 10) {
            msg.setStatus(10); // 标记为已读
            // The read mark is saved through the presenter and the row's unread dot is hidden
            // right away if the row is visible.
            presenter.markAsRead(position);
            if (view != null && view.findViewById(R.id.iv_readed) != null)
                view.findViewById(R.id.iv_readed).setVisibility(View.GONE);
        }
        String path = bean.getAudio_url();
        MLog.i("jordan", "文件路径:" + path);
        if (TextUtils.isEmpty(path)) {
            showToast("音频附件失效，播放失败！");
            return;
        }
        // 如果是在线的音频文件, 先检查缓存中是否存在
        if (path.startsWith("http") && !presenter.isAudioCached(path)) {
            // A clip already downloading is not requested again; when it finishes, onItemLoaded
            // still starts it if this position is still pending.
            if (presenter.isDownloading(path)) {
                return;
            }
            // 显示加载进度并下载音频
            if (view != null && view.findViewById(R.id.progress_status) != null)
                view.findViewById(R.id.progress_status).setVisibility(View.VISIBLE);
            presenter.downloadAudio(position);
        } else {
            // 播放已下载的文件或本地录音文件
            ImageView backgroundView = null;
            if (view != null) {
                backgroundView = (ImageView) view.findViewById(R.id.iv_audio_sound);
            }
            if (path.startsWith("http")) {
                // A cached remote clip is played from its local cached file rather than its URL.
                path = presenter.getCachedAudioPath(path);
            }

            voicePlayer.setSpeakerOn(true);
            voicePlayer.play(getContext(), path, backgroundView, (msg.isSelfSend()));
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both the pull-down and load-more animations are ended after any request, whichever one
        // started it.
        refreshLayout.loadMoreComplete();
        refreshLayout.refreshComplete();
    }

    //播放完一条播放下一条
    private void playNextAudio() {
        // Finds the next voice message after the current one that was received rather than sent
        // and still has status 2; messages already played were set to 10 by playAudio. For
        // example, if position 4 is playing, position 5 is a self-sent clip and position 6 is a
        // received clip with status 2, then 6 plays. If nothing matches, or the current message is
        // the last one, the queue resets to -1.
        if (playingPosition == -1)
            return;
        if (playingPosition >= presenter.getMessages().size() - 1) {
            playingPosition = -1;
            return;
        }
        boolean hasNext = false;
        for (int i = playingPosition + 1; i < presenter.getMessages().size(); i++) {
            if (presenter.getMessage(i).isAudio()
                    && presenter.getMessage(i).getStatus() == 2
                    && !presenter.getMessage(i).isSelfSend()) {
                MLog.i("morgan", "position:" + i + "layoutManager.findViewByPosition(position):" + layoutManager.findViewByPosition(i));
                playAudio(i, layoutManager.findViewByPosition(i));
                hasNext = true;
                break;
            }
        }
        if (!hasNext)
            playingPosition = -1;
    }

    protected VoiceRecordListener voiceRecordListener = new VoiceRecordListener() {
        @Override
        public boolean isPermissionDenied() {
            // Recording goes ahead only when the microphone permission is granted; otherwise the
            // permission is requested and true blocks this attempt.
            if (PermissionManager.getInstance().isGranted("android.permission.RECORD_AUDIO")) {
                return false;
            }
            PermissionManager.getInstance().requestAudio(null, true);
            return true;
        }

        @Override
        public void onRecordStart() {
            presenter.sendInputStatus("audio");
            if (voicePlayer != null) {
                voicePlayer.stop();//防止编辑状态时播放声音
            }
        }

        @Override
        public void onRecordCancel() {
            // The "audio" typing status is cancelled on every way recording can end: cancel, error
            // and finish.
            presenter.cancelInputStatus("audio");
        }

        @Override
        public void onRecordError(String error) {
            MLog.i("jordan", "录音出错啦!");
            showToast(R.string.record_error);
            presenter.cancelInputStatus("audio");
        }

        @Override
        public boolean canRecord() {// 是否可以开始录音
            // No recording while a call is active.
            return !CallStateManager.getInstance().isInCall();
        }

        @Override
        public void onTouchDown() {

        }

        @Override
        public void onRecordFinish(String audioPath, long duration) {
            MLog.i("jordan", "录音完成");
            presenter.cancelInputStatus("audio");
            presenter.sendAudio(audioPath, duration);
        }

        @Override
        public void onTouchCancel() {

        }

        @Override
        public void onTouchUp() {

        }

        @Override
        public void onRecordRefused(String s) {
            // 不符合录制条件回调
            showToast(s);
        }

        @Override
        public void onRecordTooShort() {
            MLog.i("jordan", "录音时间太短了。。。");
        }
    };

    @Override
    public void showGift() {
        if (giftView != null) {
            giftView.refreshData();
            giftView.show();
        }
    }

    // 事件分发，主要用于拦截空白区域，使软键盘收起
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            // Every touch is passed to the input bar, which uses it to hide the keyboard, and
            // normal dispatch still follows.
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (voicePlayer != null) {
            // Clearing playingPosition stops playNextAudio and onItemLoaded from starting playback
            // again after the widget has been detached.
            playingPosition = -1;
            voicePlayer.stop();
        }
    }

    private VoicePlayer.PlaybackListener voicePlaybackListener =new VoicePlayer.PlaybackListener(){


        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onPlayStart() {
            SoundManager.getInstance().setAudioLevel(2);
            MLog.i("robin", "开启播放动画");
        }

        @Override
        public void onPlayEnd() {
            SoundManager.getInstance().resetLevel();
            // A clip that ends normally moves the queue on, while onPlayError below clears
            // playingPosition and stops the queue.
            playNextAudio();
            MLog.i("robin", "结束播放动画");
        }

        @Override
        public void onPlayError(String msg) {
            SoundManager.getInstance().resetLevel();
            playingPosition = -1;
            showToast("---"+msg);
        }

        @Override
        public void onPlayStop() {

        }
    };

}
