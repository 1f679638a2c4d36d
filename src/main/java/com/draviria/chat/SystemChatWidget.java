/*
 * Runs a chat screen for one other user. The id passed as the widget's parameter goes to
 * ChatPresenter, which loads the user and the messages, and the presenter reports back through the
 * ChatView methods so the widget can refresh the RecyclerView adapter and scroll. The input bar
 * (ChatInput2) passes text, voice recordings, picked images, camera shots and function items to
 * the presenter, and reports typing, keyboard and panel changes. A tapped audio message is played
 * by a VoicePlayer that is created on first use, and remote audio is downloaded first. When a clip
 * ends, playback moves on to the next later incoming audio message with status 2, and
 * playingPosition is the state that ties playback, download callbacks and this chaining together.
 */
package com.draviria.chat;

import android.Manifest;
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
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionManager;
import com.app.permission.PermissionManager2;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SoundManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.n.g;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.bravatro.kiwi.view.ScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天管理页
 */
public class SystemChatWidget extends BaseWidget implements View.OnClickListener, ChatView {
    private RecyclerView recyclerView;
    private ChatInput2 chatInput;
    private PullRefreshLayout refreshLayout;
    private ChatPresenter chatPresenter;
    private ChatMessageAdapter adapter;
    /**
     * Seconds since the epoch when the last "text" typing notice was sent. onTextChanged compares
     * against it so that at most one notice goes out every five seconds.
     */
    private long lastTypingTime;
    /**
     * Stays null until the first playAudio call creates it, and is stopped whenever a recording
     * starts.
     */
    protected VoicePlayer audioPlayer;
    /**
     * Used to scroll with an offset, to find a row's view by position, and to turn list scrolling
     * off while the keyboard or a panel is open.
     */
    private ScrollLayoutManager layoutManager;
    /**
     * Adapter position of the audio message that is playing or waiting for its download, or -1 for
     * none. onAudioDownloaded resumes playback only when this matches, and playNextAudio searches
     * forward from it.
     */
    private int playingPosition = -1;

    public SystemChatWidget(Context context) {
        super(context);
    }

    public SystemChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemChatWidget(Context context, AttributeSet attrs, int type) {
        super(context, attrs, type);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.system_chat_widget);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
        // Only pull-down refresh for older history is used, so loading more at the bottom is
        // turned off.
        refreshLayout.setLoadMoreEnable(false);

        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager = new ScrollLayoutManager(getContext()));
        // A change in the list's height, such as when the keyboard opens, triggers a delayed
        // scroll to the bottom through layoutChangeListener.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The parameter holds the other user's id as a decimal string. An empty value closes the
        // screen before anything loads, and a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        String hostId = getParamStr();
        if (TextUtils.isEmpty(hostId)) {
            finish();
            return;
        }
        chatPresenter.setUserId(Integer.parseInt(hostId));

        adapter = new ChatMessageAdapter(getContext(), chatPresenter);
        recyclerView.setAdapter(adapter);

        chatInput.init(getActivity(), FileUtil.getCachePath());
        chatInput.setFunctionItems(chatPresenter.getFunctionItems(), itemClickListener);
        // The input bar stays visible only when the id is exactly the string "2". For every other
        // id it is hidden, so nothing can be typed or recorded here.
        if (!TextUtils.equals(String.valueOf(2), hostId)) {
            setVisibility(chatInput, View.GONE);
        }

        chatPresenter.loadUserInfo();
        chatPresenter.loadMessages();
    }

    @Override
    protected void addViewAction() {
        refreshLayout.setOnRefreshListener(refreshListener);

        chatInput.setVoiceListener(this.recordCallback);

        chatInput.setCallback(chatInputCallback);
    }

    /**
     * On start the sound level is raised. On completion it is reset and playback chains to the
     * next matching incoming audio. On error the chain is broken by clearing playingPosition.
     */
    private VoicePlayer.Callback voicePlayCallback = new VoicePlayer.Callback() {

        @Override
        public void onPlayStart() {
            SoundManager.getInstance().setAudioLevel(2);
            MLog.i("shizhe", "开启播放动画");
        }


        @Override
        public void onPlayComplete() {
            SoundManager.getInstance().resetLevel();
            playNextAudio();
            MLog.i("shizhe", "结束播放动画");
        }

        @Override
        public void onPlayError(String str) {
            SoundManager.getInstance().resetLevel();
            // With -1 set, neither playNextAudio nor a later onAudioDownloaded will start playback
            // again.
            playingPosition = -1;
            showToast("---" + str);
        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onPlayProgress(int position) {

        }

    };

    /**
     * Start, cancel, error and completion are each mirrored to the presenter as the "audio" typing
     * state, so every started notice is paired with a stop.
     */
    protected VoiceRecordListener recordCallback = new VoiceRecordListener() {

        @Override
        public void onRecordStart() {
            chatPresenter.startInputting("audio");
            // Any voice message that is playing is stopped before recording begins.
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
        }

        @Override
        public void onTouchDown() {

        }

        @Override
        public void onRecordCancel() {
            chatPresenter.stopInputting("audio");
        }

        @Override
        public void onRecordComplete(String path, long duration) {
            MLog.i("ansen", "录音完成");
            chatPresenter.stopInputting("audio");
            chatPresenter.sendAudio(path, duration);
        }

        @Override
        public void onShowMessage(String toast) {
            showToast(toast);
        }

        @Override
        public boolean requestPermissionIfNeeded() {
            // Returns true when the microphone permission was missing and has just been requested,
            // and false when it is already granted.
            if (!PermissionManager2.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                PermissionManager.getInstance().requestRecordPermission(null, true);
                return true;
            }
            return false;
        }

        @Override
        public boolean canRecord() {
            // Recording is refused while a call is active.
            if (CallStateManager.getInstance().isCalling(SystemChatWidget.this)) {
                return false;
            }
            return true;
        }

        @Override
        public void onRecordError(String errorMsg) {
            MLog.i("ansen", "录音出错啦!");
            showToast(R.string.record_error);
            chatPresenter.stopInputting("audio");
        }

        @Override
        public void onRecordTooShort() {
            MLog.i("ansen", "录音时间太短了。。。");
        }

        @Override
        public void onTouchUp() {

        }

        @Override
        public void onSlideCancel() {

        }

    };

    @Override
    public void onUserLoaded(User  user) {
        // The back button listener is attached only here, so tapping back does nothing until the
        // user has loaded.
        setText(R.id.txt_top_center, user.getNickname());
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        findViewById(R.id.view_top_left).setOnClickListener(this);
    }

    @Override
    public void onInterActionLoaded(InterAction interAction) {

    }

    @Override
    public void onAbilitiesLoaded(AbilitiesP abilitiesP) {

    }

    @Override
    public void clearInput() {
        chatInput.setContent("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 选择图片
        if (requestCode == 15) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            // An empty selection sends nothing.
            if (selectList == null || selectList.size() <= 0) {
                return;
            }
            chatPresenter.sendImages(selectList);
        } else if (requestCode == 909) {
            // 拍照结果
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            if (selectList == null || selectList.size() <= 0) {
                return;
            }
            // Only the first camera result is sent. Its info string joins the two values with "X",
            // so 1080 and 1920 give "1080X1920".
            LocalMedia localMedia = selectList.get(0);
            String info = localMedia.m() + "X" + localMedia.n();
            chatPresenter.sendCameraImage(localMedia.a(), info);
        }

    }

    @Override
    public void onChatLoaded(Chat chat) {
    }

    @Override
    public void onMessagesChanged(boolean showRefresh, boolean showLoading) {
        // adapter is null until onAfterCreate runs, so a callback that arrives earlier only skips
        // the refresh.
        if (adapter != null) {
            adapter.updateData();
            adapter.notifyDataSetChanged();
        }
        // showLoading also serves as the request to scroll, and scheduleScroll passes true to jump
        // to the newest message.
        if (showLoading) {
            scrollToBottom();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both spinners are stopped, whichever kind of load finished.
        refreshLayout.loadMoreComplete();
        refreshLayout.refreshComplete();
    }

    @Override
    public void onMessagesUpdated(boolean b) {
        if (adapter != null) {
            adapter.updateData();
            adapter.notifyDataSetChanged();
        }
        // Updates move the list down only when the user is already at the bottom, so reading older
        // messages is not interrupted.
        if (isAtBottom()) {
            scrollToBottom();
        }
    }

    @Override
    public void onSendSuccess() {

    }

    @Override
    public void onUnreadCountChanged(int number) {

    }

    @Override
    public void onSendFailure() {

    }

    @Override
    public void onHistoryLoaded() {

    }

    public boolean isAtBottom() {
        // canScrollVertically(1) is false when nothing lies below, and a list too short to scroll
        // also counts as being at the bottom.
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * 滑动到聊天底部
     */

    protected void scrollToBottom() {
        // Index of the last message, which is -1 when the list is empty.
        int position = chatPresenter.getMessages().size() - 1;
        //先把recyclerview 滚动到最后一项（position），margin设置为0
        layoutManager.scrollToPositionWithOffset(position, 0);
        View target = layoutManager.findViewByPosition(position);
        MLog.i("ansen", "target:" + target + " position:" + position);
        // If the last row has no view yet, only the first scroll applies. Otherwise, with a 1600
        // px list and a 200 px row, the offset is 1400 and the row's bottom lines up with the
        // list's bottom.
        if (target != null) {
            //调整recyclerview 最后一项的margin值，让它看起来完全的位于底部
            layoutManager.scrollToPositionWithOffset(position, recyclerView.getMeasuredHeight() - target.getMeasuredHeight());
        }

    }


    /**
     * 布局高度发生改变时，延迟滚动到底部
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a change in height counts, so a change in width alone does not scroll.
            if ((bottom - top) != (oldBottom - oldTop)) {
                scheduleScroll();
            }
        }
    };

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull-down asks the presenter for older messages, and requestDataFinish stops the
            // spinner.
            chatPresenter.loadHistory();
        }

        @Override
        public void onLoading() {

        }
    };

    @Override
    public void onItemChanged(int num) {
        adapter.notifyItemChanged(num);
    }

    @Override
    public void onMessageClick(View view, int position) {
        // A tapped audio message plays unless a call is active, and a tapped image opens a
        // preview. Any other type ignores the tap.
        ChatMsgDM message = chatPresenter.getMessage(position);
        if (message.isAudio()) {
            if (CallStateManager.getInstance().isCalling(this)) {
                return;
            }
            playAudio(position, view);
        } else if (message.isImage()) {
            previewImage(position);
        }
    }

    private void previewImage(int position) {
        if (chatInput != null) {
            chatInput.hidePanel();

        }
        // 图片预览
        List<ChatMsgDM> images = chatPresenter.getImageMessages();
        MLog.i("ansen", "图片数量:" + images.size());
        List<LocalMedia> selectList = new ArrayList<>();
        // Sets which image the preview opens on. It stays 0 when the tapped message's id is not
        // among the image messages.
        int index = 0;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getId() == chatPresenter.getMessage(position).getId()) {
                index = i;
            }
            LocalMedia media = new LocalMedia();
            media.f("image/jpeg");
            if (!TextUtils.isEmpty(images.get(i).getImage().getBig_url())) {
                media.a(images.get(i).getImage().getBig_url());
            } else {
                media.a(images.get(i).getImage().getBig_url());
            }
            MLog.i("ansen", "url:" + images.get(i).getImage().getBig_url());
            selectList.add(media);
        }
        PictureSelectUtil.preview(index, selectList);
    }

    protected void startGuessingGame() {
        if (g.a()) {
            return;
        }
        chatPresenter.sendAction(15);
    }


    private void startDice() {
        if (g.a()) {
            return;
        }
        chatPresenter.sendAction(16);
    }

    protected void openCamera() {
        if (CallStateManager.getInstance().isCalling(this)) {
            return;
        }
        chatPresenter.startInputting("image");
        PictureSelectUtil.openCamera();
    }

    private void playAudio(final int position, final View view) {
        ChatMsgDM message = chatPresenter.getMessage(position);
        // playingPosition is recorded before any early return. This lets onAudioDownloaded resume
        // a message that is waiting for its download, and lets playNextAudio continue from here.
        playingPosition = position;
        if (!message.isAudio()) {
            return;
        }

        Audio audio = message.getAudio();
        if (audio == null) {
            return;
        }
        if (audioPlayer == null) {
            audioPlayer = new VoicePlayer(voicePlayCallback);
        }
        // Status 10 is written the first time an audio message is played, the presenter is told to
        // update that position, and the row's unread dot is hidden.
        if (message.getStatus() != 10) {
            // 更新留言阅读状态
            message.setStatus(10);
            chatPresenter.updateMessageStatus(position);
            // 关灭未读小红点
            if (view != null && view.findViewById(R.id.iv_readed) != null) {
                view.findViewById(R.id.iv_readed).setVisibility(View.GONE);
            }
        }

        String path = audio.getAudio_url();
        MLog.i("ansen", "文件路径:" + path);
        // An empty URL stops here with a toast.
        if (TextUtils.isEmpty(path)) {
            showToast("音频附件失效，播放失败！");
            return;
        } else if (path.startsWith("http")) {
            // 下载文件
            if (!chatPresenter.isAudioCached(path)) {
                // When a download for this URL is already running, the tap starts nothing new.
                // That download's callback still plays the message if playingPosition still
                // matches.
                if (chatPresenter.isDownloading(path)) {
                    return;
                }
                // 显示状态
                if (view != null && view.findViewById(R.id.progress_status) != null) {
                    view.findViewById(R.id.progress_status).setVisibility(View.VISIBLE);
                }
                // 开始下载
                chatPresenter.downloadAudio(position);
                return;
            }
        }
        // audioImage is null when no row view was given, for example when the row is off screen.
        final ImageView audioImage = view != null ? (ImageView) view.findViewById(R.id.iv_audio_sound) : null;
        // Remote audio reaching this line is already cached, so its cache path is played, while
        // local paths are used as they are.
        String filePath = path.startsWith("http") ? chatPresenter.getAudioCachePath(path) : path;
        audioPlayer.setHandsFree(true);
        audioPlayer.play(getContext(), filePath, audioImage, message.isSelfSend());

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch in the widget goes to the input bar first, and normal dispatch always
        // follows.
        if (chatInput != null) {
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPositionChanged(int position, int index) {

    }

    @Override
    public void onAudioDownloaded(int position) {
        // The row may be off screen, in which case view is null and only the playback step can
        // run.
        View view = layoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null) {
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        }
        // Playback resumes only if no other message has become the playing position since the
        // download started.
        if (playingPosition == position) {
            playAudio(position, view);
        }
    }

    @Override
    public void onAudioDownloadFailed(int position) {
        showToast("加载失败，请重试！");
        // 关闭显示
        View view = layoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null) {
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        }
        // A failed download skips ahead to the next matching incoming audio after playingPosition.
        playNextAudio();
    }

    @Override
    public void onNoMoreHistory() {

    }

    @Override
    public void onErrorCode(int code) {

    }

    @Override
    public void onChatClosed() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }

    /**
     * 延迟刷新界面
     */
    protected void scheduleScroll() {
        // Each call posts a new refresh 100 ms later that also scrolls to the bottom.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                onMessagesChanged(false, true);
            }
        }, 100);
    }


    /**
     * 播放音频列表
     */
    private void playNextAudio() {
        // -1 means playback was stopped, failed or finished the chain, so nothing follows.
        if (playingPosition == -1) {
            return;
        }
        // Nothing comes after the last index: with 5 messages and playingPosition 4, the chain
        // ends here.
        if (playingPosition >= chatPresenter.getMessages().size() - 1) {
            playingPosition = -1;
            return;
        }
        boolean startPlay = false;
        // Picks the first later message that is audio, has status 2 and came from the other side.
        // For example, from position 3 an own audio at 4 is skipped and an incoming status-2 audio
        // at 6 is played.
        for (int i = playingPosition + 1; i < chatPresenter.getMessages().size(); i++) {
            if (chatPresenter.getMessage(i).isAudio()
                    && chatPresenter.getMessage(i).getStatus() == 2
                    && !chatPresenter.getMessage(i).isSelfSend()) {

                MLog.i("songjun", "position:" + i + "layoutManager.findViewByPosition(position):"
                        + layoutManager.findViewByPosition(i));
                playAudio(i, layoutManager.findViewByPosition(i));
                startPlay = true;
                break;
            }
        }

        // With no candidate found the position is cleared, so later download callbacks do not
        // start playback.
        if (!startPlay) {
            playingPosition = -1;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            // The type is read from the presenter's function list by the clicked position.
            // "private_img", "private_video" and "audio_call" do nothing here, and "video_call"
            // only checks the target user.
            final String itemValue = chatPresenter.getFunctionItems().get(position).getType();
            if (itemValue.equals("image")) {
                // Request code 15 is the one onActivityResult handles as a picked-image result.
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (itemValue.equals("camera")) {
                openCamera();
            } else if (itemValue.equals("video_call")) {
                if (chatPresenter.getTargetUser() == null) {
                    return;
                }
            } else if (itemValue.equals("private_img")) {
            } else if (itemValue.equals("private_video")) {
            } else if (itemValue.equals("audio_call")) {
            } else if (TextUtils.equals("guessing_game", itemValue)) {
                startGuessingGame();
            } else if (TextUtils.equals("dice", itemValue)) {
                startDice();
            }
        }
    };
    private ChatInput2.ChatInputCallback chatInputCallback = new ChatInput2.ChatInputCallback() {

        @Override
        public void onKeyboardShow() {
            // Opening the keyboard marks text input, freezes list scrolling and schedules a scroll
            // to the bottom. onPanelHide turns scrolling back on 200 ms later.
            chatPresenter.startInputting("text");
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(false);
            }
            scheduleScroll();
        }

        @Override
        public void onSend(int inputType, String content) {
            if (g.a()) {
                return;
            }
            chatPresenter.sendText(content);
        }

        @Override
        public void onTextChanged(CharSequence charSequence) {
            // The comparison is in whole seconds. Changes at 100 s, 103 s and 105 s send notices
            // at 100 and 105 only, and because lastTypingTime starts at 0 the first change always
            // sends one.
            if ((System.currentTimeMillis() / 1000) - lastTypingTime >= 5) {
                lastTypingTime = System.currentTimeMillis() / 1000;
                chatPresenter.startInputting("text");
            }
        }

        @Override
        public void onPanelShow(View clickView) {
            // Only the emoticon panel counts as text typing, but any panel still freezes scrolling
            // and schedules a scroll.
            if (clickView.getId() == R.id.el_emoticon_panel) {
                chatPresenter.startInputting("text");
            }
            if (layoutManager != null) {
                layoutManager.setScrollEnabled(false);
            }
            scheduleScroll();
        }

        @Override
        public void onPanelHide() {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutManager != null) {
                        layoutManager.setScrollEnabled(true);
                    }
                }
            }, 200);
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created on the first request and reused after that, so every caller
        // shares one presenter bound to this view.
        if (chatPresenter == null) {
            chatPresenter = new ChatPresenter(this);
        }
        return chatPresenter;
    }
}
