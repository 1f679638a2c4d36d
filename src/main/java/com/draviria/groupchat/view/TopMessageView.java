/*
 * Shows one chat message as a pinned top row that hides itself after a delay. initView inflates
 * the row, wires the avatar click, and wires a close button that hides the row and reports "close"
 * through the TopViewParams listener. bindChat, reached from setData and showMessage, rejects
 * incomplete chats, stores the chat and its click listener, and fills each field. showMessage also
 * makes the row visible and schedules the hide runnable. pause, resume and release cancel or
 * re-arm that runnable, and the paused flag decides whether a timer is armed.
 */
package com.draviria.groupchat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.views.HtmlTextView;
import com.app.views.LevelView;
import com.draviria.groupchat.R;

/**
 * Row for a pinned chat message: avatar, optional noble icon, name, age, time and emoticon-aware
 * content. Shown as the chat's top message, it stays a minute (while the screen is in front) and
 * can be closed.
 */
public class TopMessageView extends ConstraintLayout {

    private AnsenImageView avatarView;
    private AnsenTextView nameView, timeView, ageView;
    private LevelView levelView;
    private HtmlTextView contentView;
    private ImageView nobleView;
    private ImageLoader imageLoader;
    private ChatClickListener listener;
    private Chat chat;

    public TopMessageView(Context context) {
        super(context);
        initView();
    }

    public TopMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated straight into this view, so the ids below are found among this
        // view's children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chat_top_message, this, true);

        imageLoader = new ImageLoader();
        avatarView = view.findViewById(R.id.aiv_avatar);
        contentView = view.findViewById(R.id.htv_content);
        nameView = view.findViewById(R.id.atv_name);
        timeView = view.findViewById(R.id.atv_time);
        ageView = view.findViewById(R.id.atv_age);
        levelView = view.findViewById(R.id.lv_fortune);

        // Field initializers run before the constructor body, so clickListener and hide already
        // exist when initView runs.
        avatarView.setOnClickListener(clickListener);
        contentView.setEmoticonMap(EmoticonUtil.getEmoticonMap(getContext()));
        nobleView = view.findViewById(R.id.iv_noble);
        // Closing hides the row at once. It reports only when params, their listener and a bound
        // chat all exist.
        view.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (params != null && params.listener != null && chat != null) {
                    params.listener.onAction("close", chat);
                }
            }
        });
    }

    public interface MessageClickListener {
        void onMessageClick(View view, Chat chat);
    }

    public interface TopMessageListener {
        void onAction(String action, Chat chat);
    }

    /**
     * Where the top message is shown (a scene and its id) and who hears what is done with it.
     */
    public static class TopViewParams {
        public final String scene;
        public final int id;
        public final TopMessageListener listener;

        public TopViewParams(String scene, int id, TopMessageListener listener) {
            this.scene = scene;
            this.id = id;
            this.listener = listener;
        }
    }

    /**
     * The display time in milliseconds: 60000 ms is one minute.
     */
    private static final long SHOWN = 60000L;
    private MessageClickListener messageClickListener;
    private TopViewParams params;
    /**
     * True between pause and resume; while it is set, showMessage shows the row but arms no hide
     * timer.
     */
    private boolean paused;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public void setCallback(MessageClickListener listener) {
        messageClickListener = listener;
    }

    public void setTopViewParams(TopViewParams params) {
        this.params = params;
    }

    /**
     * Shows the chat as the top message for a minute.
     */
    public void showMessage(Chat chat, boolean animate) {
        // The wrapper reads messageClickListener at click time, so a later setCallback still takes
        // effect and release silences it.
        bindChat(chat, new ChatClickListener() {
            @Override
            public void onChatClick(View clickV, Chat clicked) {
                if (messageClickListener != null) {
                    messageClickListener.onMessageClick(clickV, clicked);
                }
            }
        });
        // bindChat stores the chat only on success, so a rejected chat that differs from the
        // stored one leaves the row hidden with no timer.
        if (chat == this.chat) {
            setVisibility(VISIBLE);
            // The pending hide is removed first, so each new message gets a full minute instead of
            // an earlier timer cutting it short.
            removeCallbacks(hide);
            if (!paused) {
                postDelayed(hide, SHOWN);
            }
        }
    }

    public void pause() {
        paused = true;
        // Cancels the pending hide and leaves the visibility as it is.
        removeCallbacks(hide);
    }

    public void resume() {
        paused = false;
        // Re-arms a full 60 s from now, but only if the row is still shown; time already spent
        // before the pause is not counted.
        if (getVisibility() == VISIBLE) {
            postDelayed(hide, SHOWN);
        }
    }

    public void release() {
        // After release, close clicks report nothing and the showMessage wrapper finds no callback
        // to forward avatar clicks to.
        removeCallbacks(hide);
        messageClickListener = null;
        params = null;
    }

    public void setData(Chat chat) {
        // Binds without a click listener, so avatar clicks are ignored. It changes neither the
        // hide timer nor the visible state.
        bindChat(chat, null);
    }

    public void bindChat(Chat chat, ChatClickListener listener) {
        // A null chat, a missing sender or empty content hides the row and keeps the previously
        // stored chat and listener.
        if (chat == null || chat.getSender() == null || TextUtils.isEmpty(chat.getContent())) {
            setVisibility(GONE);
            return;
        }

        // Guards against views that were not found in the inflated layout.
        if (imageLoader == null || ageView == null || levelView == null || contentView == null) {
            setVisibility(GONE);
            return;
        }

        this.listener = listener;
        this.chat = chat;
        User user = chat.getSender();
        imageLoader.load(user.getAvatar_url(), avatarView);

        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            nobleView.setVisibility(GONE);
        } else {
            nobleView.setVisibility(VISIBLE);
            imageLoader.load(user.getNoble_icon_url(), nobleView);
        }

        setTextOrHide(nameView, user.getNickname());
        setTextOrHide(ageView, user.getAge());
        // The shown text comes from getContentObject, not the getContent value checked above; a
        // null content object shows empty text.
        contentView.setContent(chat.getContentObject() == null ? "" : chat.getContentObject().getContent());
        setTextOrHide(timeView, BaseUtil.getP2PChatTime(chat.getCreated_at(), getContext()));

        // Only sex 1 puts the age badge in its selected state.
        ageView.setSelected(user.getSex() == 1);
    }

    private void setTextOrHide(AnsenTextView textView, String text) {
        if (textView == null) {
            return;
        }
        // Empty or null text hides the view and clears it, so no stale value from an earlier chat
        // stays behind.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        textView.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Avatar clicks are ignored until a chat has been bound together with a listener.
            if (chat == null || listener == null) {
                return;
            }
            listener.onChatClick(v, chat);
        }
    };

    public interface ChatClickListener {
        void onChatClick(View clickV, Chat chat);
    }
}
