/*
 * Shows one system chat conversation: a pull-to-refresh message list, an input bar that stays
 * visible only when the id parameter is "2", and menu actions for gallery images, camera photos,
 * dice and guessing games. Message data and sending live in ChatPresenter, created on the first
 * getPresenter call; the widget forwards user actions to it and, as its ChatView, receives
 * callbacks that redraw rows or hand off to ChatViewHelper and ChatInputHelper. onCreateContent
 * must find the views before onAfterCreate reads the id, builds the adapter and loads history.
 * Audio rows play through one VoicePlayer, and playingPosition is shared by playback, download
 * completion and chaining to the next unplayed incoming clip. Every scroll-to-bottom request goes
 * through one delayed Handler message, so a burst of requests produces a single scroll.
 */
package k.i.w.i.m.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.voice.VoicePlayer;
import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.FastWord;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.view.ScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import k.i.w.i.m.sendvoice.VoiceRecordError;

import app.voicecall.CallDialogManager;

import uiutil.ClickUtil;

import executor.ExecutorHolder;

import inputhelper.ChatInputHelper;

import adapters.KeyboardMenuAdapter;

import permission.PermissionManager;

import voicerecord.VoiceListener;
import voicerecord.VoiceListenerHelper;
import k.i.w.i.m.sendvoice.RecordButton;

import chatcore.ChatAdapter;
import chatcore.ChatPresenter;
import chatcore.ChatView;
import chatcore.ChatViewHelper;

import mvp.BasePresenter;

import recorder.VoiceCallback;

import refresh.RefreshLoadMoreListener;

/**
 * 系统聊天界面
 */
public class KiwiSystemChatWidget extends BaseWidget implements ChatView, View.OnClickListener {

    /**
     * Used to find a row's view by adapter position, for hiding download spinners and for the
     * sound icon animated during playback; it returns null for rows not on screen.
     */
    public ScrollLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ChatInput2 chatInput;
    public ChatPresenter presenter;
    public ChatAdapter adapter;
    /**
     * Adapter position of the audio message being played or waiting for its download to finish; -1
     * means none. It is set by playAudio and reset on a playback error, at the end of the list and
     * in onDestroy.
     */
    public int playingPosition = -1;
    /**
     * Time in whole seconds of the last "text" input-type report, used to throttle reports while
     * the user types; it starts at 0, so the first keystroke always reports.
     */
    public long lastSendTime;
    public RecordButton voiceRecorder;

    {
        new Object() {};
        new VoiceListener() {
            @Override
            public boolean needRequestPermission() {
                if (PermissionManager.getInstance().isGranted("android.permission.RECORD_AUDIO")) {
                    return false;
                }
                PermissionManager.getInstance().requestAudio(null, true);
                return true;
            }

            @Override
            public void onRecordError(String msg) {
                MLog.i("robin", "录音出错啦!");
                showToast(R.string.record_error);
                presenter.stopInputType("audio");
            }

            @Override
            public void onRecordFinish(String filePath, long duration) {
                MLog.i("robin", "录音完成");
                presenter.stopInputType("audio");
                presenter.sendVoice(filePath, duration);
            }

            @Override
            public boolean canRecord() {
                return !CallDialogManager.getInstance().isBusyNow();
            }

            @Override
            public void onRecordTooShort() {
                MLog.i("robin", "录音时间太短了。。。");
            }

            @Override
            public void onRecordStart() {
                presenter.setInputType("audio");
            }

            @Override
            public void onRecordCancel() {
                presenter.stopInputType("audio");
            }

            @Override
            public void showTip(String msg) {
                showToast(msg);
            }

            @Override
            public void onRecordPause() {
            }

            @Override
            public void onRecordResume() {
            }

            @Override
            public void onRecordProgress(long duration) {
                VoiceListenerHelper.onRecordProgress(this, duration);
            }

            @Override
            public void onRecordRelease() {
            }
        };
    }


    public KiwiSystemChatWidget(Context context) {
        super(context);
    }


    public KiwiSystemChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public KiwiSystemChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onCount(int number) {
    }


    @Override
    public void onPageEnd() {
    }


    /**
     * Redraws without forcing a scroll, so the list follows new messages only if it was already at
     * the bottom.
     */
    @Override
    public void refreshMessages() {
        refreshList(true, false);
    }


    @Override
    public void onUserRefreshed(User user) {
    }


    @Override
    public void onAbilities(AbilitiesP p, boolean abilitiesEmpty) {
    }


    @Override
    public void onSendSuccess() {
        ChatViewHelper.handleSendSuccess(this);
    }


    @Override
    public void onBannersLoaded(List<Banner> data) {
    }

    /**
     * The title shows the peer's nickname; user must not be null.
     */
    @Override
    public void showTopUser(User user) {
        setText(R.id.txt_top_center, user.getNickname());
    }


    @Override
    public void showUserInfo(User user) {
    }


    @Override
    public void showRedPacket(RedPacket redPacket, int type) {
    }


    @Override
    public void onRedPacketProgress(RedPacketProgress progressDM) {
        ChatViewHelper.handleRedPacketProgress(this, progressDM);
    }


    @Override
    public void onTypeChanged(int inputType) {
        ChatViewHelper.handleTypeChanged(this, inputType);
    }


    @Override
    public void onTopicShown(String text) {
        ChatViewHelper.handleTopicShown(this, text);
    }


    /**
     * Relies on chatInput, which releaseInput sets to null, so this must not run after onDestroy.
     */
    @Override
    public void clearInput() {
        chatInput.setContent("");
    }


    /**
     * Runs before onAfterCreate, which needs recyclerView and chatInput found here. Only pull-down
     * refresh is enabled because older history arrives through onRefresh and loadMore.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.system_chat_widget_kiwi);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);

        chatInput = (ChatInput2) findViewById(R.id.chat_input);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Any height change of the list, such as the keyboard opening, triggers a scroll to the
        // bottom; see layoutChangeListener.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        // Paired with the unregister in onDestroy; without it the CustomBus picks below are never
        // delivered.
        EventBus.getDefault().register(this);
    }

    /**
     * A pick in the chat helpers' sheet that this chat opened: a common word or a topic is sent as
     * text, a quick voice reply as voice.
     */
    @Subscribe
    public void onEventMainThread(CustomBus bus) {
        // The payload type picks the send path: word and topic text go through
        // onEmoticonButtonClick, the same call used for typed text. Payloads of any other type are
        // ignored.
        if (bus.getData() instanceof FastWord) {
            presenter.onEmoticonButtonClick(((FastWord) bus.getData()).getContent());
        } else if (bus.getData() instanceof Topic) {
            presenter.onEmoticonButtonClick(((Topic) bus.getData()).getContent());
        } else if (bus.getData() instanceof QuickReply) {
            presenter.sendQuickReply((QuickReply) bus.getData());
        }
    }


    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The parameter is the conversation's numeric id as a string; an empty value closes the
        // widget before any setup.
        String param = getParamStr();
        if (TextUtils.isEmpty(param)) {
            finish();
            return;
        }
        // Integer.parseInt throws NumberFormatException if the parameter is not a number. The id
        // is given to the presenter before the adapter is built and history is loaded.
        presenter.setUserId(Integer.parseInt(param));
        adapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);

        // The input bar receives the hosting Activity and the cache directory it is given to work
        // with.
        chatInput.onActivityEvent(getActivity(), FileUtil.getCachePath());
        //菜单
        chatInput.setKeyboardMenuAdapter(presenter.getKeyboardMenus(), mediaMenuListener);

        // For any id other than "2", for example "5", the input bar is hidden and nothing can be
        // typed or sent from it.
        if (!TextUtils.equals(String.valueOf(2), param)) {
            setVisibility(chatInput, View.GONE);
        }
        presenter.loadHistory();
        // Pull-down refresh is switched on in the presenter only after the first history load has
        // been requested.
        presenter.setRefreshEnabled(true);

        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        setViewOnClick(R.id.view_top_left, this);
    }

    @Override
    public void onClick(View v) {
        // The top-left back area closes the widget; no other view registers this listener.
        if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The pending scroll message is removed so the handler cannot call scrollToLatest after
        // teardown. The reset of playingPosition makes a late onPlayEnd stop at the -1 check in
        // playNextAudio.
        super.onDestroy();
        handler.removeMessages(scrollWhat);
        EventBus.getDefault().unregister(this);
        releaseInput();
        playingPosition = -1;
        voicePlayer.stop();
    }


    @Override
    public void addViewAction() {
        super.addViewAction();
        // Voice input keeps the presenter's input type in step: recording start reports "audio",
        // and finish, cancel or error clear it. A finished recording is sent with its file path
        // and duration.
        chatInput.setVoiceCallback(new VoiceCallback() {
            @Override
            public void onVoiceCancelled() {
                presenter.stopInputType("audio");
            }


            @Override
            public void onVoiceFinished(String filePath, long duration) {
                MLog.i("robin", "录音完成");
                presenter.stopInputType("audio");
                presenter.sendVoice(filePath, duration);
            }


            @Override
            public void onVoiceRecordBegin(String msg) {
                presenter.setInputType("audio");
            }


            @Override
            public void onVoiceError(String msg, VoiceRecordError error) {
                MLog.i("robin", "录音失败 ：VoiceRecordError = " + error.name());
                presenter.stopInputType("audio");
                // Only a too-short recording shows its message; other errors are logged and
                // otherwise silent.
                if (error == VoiceRecordError.TOO_SHORT) {
                    showToast(msg);
                }
            }
        });

        chatInput.setCallback(inputCallback);
    }

    /**
     * Audio rows play unless a call is in progress, image rows open the preview, and taps on other
     * message types do nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        ChatMsgDM message = presenter.getMessage(position);
        if (message.isAudio()) {
            if (CallDialogManager.getInstance().isBusyNow()) return;
            playAudio(position, view);
        } else if (message.isImage()) {
            previewImage(position);
        }
    }

    /**
     * The failed row's spinner is hidden if the row is on screen, then playback skips ahead to the
     * next unplayed incoming clip.
     */
    @Override
    public void onLoadFailed(int position) {
        showToast("加载失败，请重试！");
        View view = layoutManager.findViewByPosition(position);
        if (view != null) {
            if (view.findViewById(R.id.progress_status) != null) {
                view.findViewById(R.id.progress_status).setVisibility(View.GONE);
            }
        }
        playNextAudio();
    }

    /**
     * Continues playback after a clip: it looks for the first later message that is audio, has
     * status 2 and was not sent by this user. Because playAudio changes a played message's status
     * to 10, clips already heard are not replayed. Example with 6 messages: after position 3, if 4
     * is text and 5 qualifies, 5 plays; after position 5, the last one, playingPosition becomes
     * -1.
     */
    public final void playNextAudio() {
        int playingPosition = this.playingPosition;
        if (playingPosition == -1) return;
        int pos = playingPosition;
        int messagesCount = presenter.getMessages().size();
        if (pos >= messagesCount - 1) {
            this.playingPosition = -1;
            return;
        }
        boolean find = false;
        for (int i = this.playingPosition + 1; i < presenter.getMessages().size(); i++) {
            if (presenter.getMessage(i).isAudio() &&
                    presenter.getMessage(i).getStatus() == 2
                    && !presenter.getMessage(i).isSelfSend()) {
                find = true;
                // The row may be off screen, giving a null view; playAudio then plays without
                // animating an icon.
                MLog.i("jordan", "position:" + i + "layoutManager.findViewByPosition(position):" + layoutManager.findViewByPosition(i));
                playAudio(i, layoutManager.findViewByPosition(i));
                break;
            }
        }
        if (!find) this.playingPosition = -1;
    }


    @Override
    public void notifyItemChanged(int position) {
        // adapter is set in onAfterCreate, so this must not be called before then.
        adapter.notifyItemChanged(position);
    }


    @Override
    public void notifyItemsInserted(int start, int count) {
        if (this.adapter != null) {
            this.adapter.notifyItemRangeInserted(start, count);
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the widget. scrollWhat is the only
     * message code used, so a single pending message means a scroll is already queued.
     */
    private static final int SCROLL_TO_BOTTOM = 2;
    public int scrollWhat = SCROLL_TO_BOTTOM;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == scrollWhat) {
                scrollToLatest();
            }
        }
    };

    /**
     * Pull-down loads older messages; requestDataFinish stops the refresh animation when loading
     * ends.
     */
    @Override
    public void onRefresh(RefreshLoadMoreListener refreshLayout) {
        presenter.loadMore();
    }


    /**
     * Called when a row's download is done: its spinner is hidden if visible, and if this row is
     * still the one waiting to play (playAudio sets playingPosition before it starts the
     * download), playback starts now.
     */
    @Override
    public void onItemProgressDone(int position) {
        View parent = layoutManager.findViewByPosition(position);
        if (parent != null) {
            if (parent.findViewById(R.id.progress_status) != null) {
                parent.findViewById(R.id.progress_status).setVisibility(View.GONE);
            }
        }
        if (playingPosition == position) {
            playAudio(position, parent);
        }
    }



    /**
     * The refresh layout can still be null if this runs before onCreateContent found it, so it is
     * checked before finishing the refresh.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        SmartRefreshLayout smartRefreshLayout = this.smartRefreshLayout;
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Nothing happens before the list exists. While the list is detached from the window, the call
     * retries every 200 ms until it is attached, then redraws.
     */
    @Override
    public void refreshList(final boolean refresh, final boolean scrollTo) {
        if (recyclerView == null) return;
        if (!recyclerView.isAttachedToWindow()) {
            ExecutorHolder.getInstance().mainThread().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshList(refresh, scrollTo);
                }
            }, 200);
            return;
        }
        refreshList(scrollTo);
    }

    /**
     * Every touch goes to the input bar first, then through normal dispatch; the event is not
     * consumed here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The presenter is created on the first call and the same instance is returned afterwards.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers send nothing.
        if (resultCode != Activity.RESULT_OK) return;
        // Request code 15 is the one the "image" menu item passes to selectImage. All picked
        // images are sent together.
        if (requestCode == 15) {
            List<LocalMedia> imgList = PictureSelectUtil.getSelectResult(data);
            if (imgList != null && imgList.size() > 0) {
                presenter.sendImages(imgList);
            }
        } else if (requestCode == PictureSelectUtil.REQUEST_CAMERA) {
            List<LocalMedia> imgList = PictureSelectUtil.getSelectResult(data);
            if (imgList != null && imgList.size() > 0) {
                LocalMedia localMedia = imgList.get(0);
                // Only the first camera result is sent, with its size written as width, "X",
                // height; for example 1080 by 1920 gives "1080X1920".
                String size = localMedia.getWidth() + "X" + localMedia.getHeight();
                presenter.sendImageMessage(localMedia.getPath(), size);
            }
        }
    }

    @Override
    public void onRefreshDone(boolean hasMore) {
        ChatViewHelper.handleRefreshDone(this, hasMore);
    }



    /**
     * Does nothing during a call; otherwise it reports the "image" input type before launching the
     * camera, whose result arrives in onActivityResult.
     */
    public void openCamera() {
        if (CallDialogManager.getInstance().isBusyNow()) return;
        presenter.setInputType("image");
        PictureSelectUtil.openCamera();
    }

    /**
     * 播放音频
     */
    public final void playAudio(int position, View parent) {
        // message must be an audio message with non-null audio data.
        ChatMsgDM message = presenter.getMessage(position);
        // Set before any download so that onItemProgressDone can resume this row once the file
        // arrives.
        playingPosition = position;
        // The status is written and persisted only when it is not already 10, so replaying a clip
        // skips the update.
        if (message.getStatus() != 10) {
            message.setStatus(10);
            message.updateStatus();
        }
        String url = message.getAudio().getAudio_url();
        // An uncached clip is downloaded first and played later through onItemProgressDone.
        if (!presenter.isAudioCached(url)) {
            presenter.downloadAudio(position);
            return;
        }
        voicePlayer.play(getContext(), presenter.getCachedAudioPath(url), parent == null ? null : (android.widget.ImageView) parent.findViewById(R.id.iv_audio_sound), message.isSelfSend());
    }

    /**
     * The end of a clip moves on to the next unplayed incoming clip; an error clears
     * playingPosition, which ends the chain.
     */
    public VoicePlayer voicePlayer = new VoicePlayer(new VoicePlayer.PlaybackListener() {
        @Override
        public void onPlayStart() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onPlayEnd() {
            playNextAudio();
        }

        @Override
        public void onPlayStop() {
        }

        @Override
        public void onPlayError(String msg) {
            playingPosition = -1;
        }
    });

    /**
     * Maps menu keys to actions; "video_call" goes to handleRedPacketVoice, and unknown keys are
     * ignored.
     */
    public KeyboardMenuAdapter.MenuItemClickListener mediaMenuListener = new KeyboardMenuAdapter.MenuItemClickListener() {
        @Override
        public void onMenuItemClick(String key) {
            if (TextUtils.equals(key, "image")) {
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(key, "camera")) {
                openCamera();
            } else if (TextUtils.equals(key, "video_call")) {
                presenter.handleRedPacketVoice();
            } else if (TextUtils.equals("guessing_game", key)) {
                sendGuessingGame();
            } else if (TextUtils.equals("dice", key)) {
                sendDice();
            }
        }
    };

    /**
     * 骰子
     */
    public final void sendDice() {
        // The fast-click guard drops repeated taps so that one game message is sent per tap.
        if (ClickUtil.isFastClick()) {
            return;
        }
        presenter.sendGameType(16);
    }
    /**
     * 猜拳
     */
    public void sendGuessingGame() {
        if (ClickUtil.isFastClick()) {
            return;
        }
        presenter.sendGameType(15);
    }

    /**
     * 释放资源
     */
    public final void releaseInput() {
        if (chatInput != null) {
            chatInput.releaseListeners();
            chatInput.setCallback(null);
            chatInput = null;
            chatInput = null;
        }
    }

    /**
     * 预览图片
     */
    public final void previewImage(int position) {
        // Closes the keyboard or panel before the preview opens.
        if (chatInput != null) {
            chatInput.handleBackPress();
        }
        ChatMsgDM msg = presenter.getMessage(position);
        long time = System.currentTimeMillis();
        if (msg != null) {
            time = msg.getCreated_at();
        }
        // The tapped message's creation time, or the current time if the message is null, picks
        // which image messages are fetched.
        List<ChatMsgDM> images = presenter.getImageMessages(time);
        MLog.i("robin", "图片数量:" + images.size());
        // index stays 0 unless a fetched image has the same id as the tapped message, in which
        // case the preview opens on it.
        int index = 0;
        List<LocalMedia> selectList = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getId() == presenter.getMessage(position).getId()) {
                index = i;
            }
            LocalMedia localMedia = new LocalMedia();
            localMedia.setMimeType("image/jpeg");
            if (!TextUtils.isEmpty(images.get(i).getImage().getBig_url())) {
                localMedia.setPath(images.get(i).getImage().getBig_url());
            } else {
                localMedia.setPath(images.get(i).getImage().getBig_url());
            }
            MLog.i("robin", "url:" + images.get(i).getImage().getBig_url());
            selectList.add(localMedia);
        }
        PictureSelectUtil.preview(index, selectList);
    }

    /**
     * True when the list cannot scroll further down, or when no list exists yet.
     */
    public boolean isScrollAtBottom() {
        if (recyclerView == null) return true;
        return !recyclerView.canScrollVertically(1);
    }

    public void scrollToBottom() {
        // Goes through the shared scheduler, so it is dropped if a scroll is already pending.
        scheduleScrollToBottom(100);
    }

    public final void refreshList(final boolean forceScroll) {
        MLog.i("chat", "111 isScrollBottom() " + isScrollAtBottom());
        // Posted to the main thread so the adapter is always notified there, whatever thread the
        // presenter called from.
        ExecutorHolder.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) adapter.notifyDataSetChanged();
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Without a layout manager nothing is scrolled.
                if (layoutManager == null) return;
                // Scrolls only when forced or when the list is at the bottom, so someone reading
                // older messages is not pulled down by new ones.
                if (forceScroll || isScrollAtBottom()) {
                    scheduleScrollToBottom(300);
                }
            }
        });
    }

    public void scheduleScrollToBottom(long delayMillis) {
        // A request made while another is pending is dropped, not rescheduled: a 300 ms request at
        // t=0 followed by a 100 ms one at t=50 gives one scroll at t=300.
        if (handler.hasMessages(scrollWhat)) return;
        handler.sendEmptyMessageDelayed(scrollWhat, delayMillis);
    }


    /**
     * 滚动到最新一条数据
     */
    public void scrollToLatest() {
        MLog.i("robin", "ChatWidget 滚动到底部");
        // With 50 messages the list jumps to 48 and then smoothly scrolls to 49, so the animation
        // covers only one row. With 2 messages there is no jump (0 is not above 0) and it scrolls
        // to 1; with none, nothing happens.
        int size = presenter.getMessages().size();
        int latestPosition = size - 1;
        int preLatestPosition = latestPosition - 1;
        if (preLatestPosition > 0) {
            recyclerView.scrollToPosition(preLatestPosition);
        }
        if (latestPosition >= 0) {
            recyclerView.smoothScrollToPosition(latestPosition);
        }
    }

    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only height changes count; for example a list going from 1600 to 900 pixels tall
            // when the keyboard opens scrolls, while width-only changes do not.
            if ((bottom - top) != (oldBottom - oldTop)) {
                scrollToBottom();
            }
        }
    };

    public ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onKeyboardShown() {
            // An open keyboard is reported to the presenter as the "text" input type.
            presenter.setInputType("text");
        }


        @Override
        public void onKeyboardHidden() {
            ChatInputHelper.handleKeyboardHidden(this);
        }


        @Override
        public void onPanelOpened(View panel) {
            // Only the emoticon panel counts as text input, but opening any panel scrolls to the
            // bottom through onPanelReset.
            if (panel.getId() == R.id.el_emoticon_panel) {
                presenter.setInputType("text");
            }
            onPanelReset();
        }


        @Override
        public void onPanelHidden() {
        }


        @Override
        public void onPanelReset() {
            scrollToBottom();
        }


        @Override
        public void onInputTextChanged(CharSequence s) {
            // Reports are throttled to one per 5 seconds: a report at second 100 blocks keystrokes
            // until 104, and the keystroke at 105 reports again.
            long time = System.currentTimeMillis() / 1000;
            if (time - lastSendTime >= 5) {
                lastSendTime = time;
                presenter.setInputType("text");
            }
        }


        @Override
        public void onInputReady() {
            ChatInputHelper.handleInputReady(this);
        }


        @Override
        public void onSendMessage(int type, String text, String path) {
            // The fast-click guard stops a double tap from sending the same text twice.
            if (ClickUtil.isFastClick()) {
                return;
            }
            // Only the text is forwarded, through the same call used for bus-delivered words and
            // topics.
            presenter.onEmoticonButtonClick(text);
        }


        @Override
        public void onEmoticonSelected(EmoticonImage image) {
            ChatInputHelper.handleEmoticonSelected(presenter, image);
        }


        @Override
        public void setEmoticonRefreshing(boolean isRefreshing) {
            ChatInputHelper.handleEmoticonRefreshing(this, isRefreshing);
        }


        @Override
        public void onTopicClick() {
            ChatInputHelper.handleTopicClick(presenter);
        }


        @Override
        public void onCommonWordsClick() {
        }


        @Override
        public void onRedPacketEnded() {
            ChatInputHelper.handleRedPacketEnded(this);
        }
    };

    @Override
    public void onInterAction(InterAction interAction) {
    }


    @Override
    public void onEmptyState() {
    }



    @Override
    public void onVideoStatus(boolean isVideoTalk) {
        // Video-call state changes are handled by ChatViewHelper, which is given this widget.
        ChatViewHelper.handleVideoStatus(this, isVideoTalk);
    }


    @Override
    public void onLoveTree(LoveTree loveTree) {
        ChatViewHelper.handleLoveTree(this, loveTree);
    }


    @Override
    public void onChatChanged(Chat chat) {
    }


    @Override
    public void onMessageSent(ChatMsgDM message) {
        // Sent and received messages both go to ChatViewHelper with this widget, so it can use the
        // list-refresh and scroll methods above.
        ChatViewHelper.handleMessageSent(this, message);
    }


    @Override
    public void onMessageReceived(ChatMsgDM message) {
        ChatViewHelper.handleMessageReceived(this, message);
    }


    @Override
    public void getQuickRepliesSuccess() {
        ChatViewHelper.handleQuickRepliesLoaded(this);
    }


    @Override
    public void onMessagesLoaded() {
    }


    @Override
    public void onKeyboardToggled(boolean keyboardShown) {
        ChatViewHelper.handleKeyboardToggled(this, keyboardShown);
    }
}
