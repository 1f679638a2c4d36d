/*
 * Shows a horizontal row of up to three chat partners, read from the first page that
 * ChatListDM.firstPageOnlyUsers returns. Tapping a name passes that ChatListDM to the listener.
 * The listener also hears onReplyPanelChanged after each fill. Refreshes come right away on a new
 * message, or one second after resume, reset or refreshDelayed. Delayed refreshes share one
 * Runnable, so a newer request replaces one still pending, and release cancels it.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ChatDMListP;
import com.bravatro.kiwi.R;

/**
 * Quick replies in a group chat: the people who wrote to the user lately, newest first, from the
 * local message store; a tap opens the chat with one. It is filled again when a message comes.
 */
public class FastReplyView extends LinearLayout {
    public interface ReplyListener {
        void onChatUserSelected(ChatListDM userChatDM);

        default void onReplyPanelChanged() {
        }
    }

    /**
     * Caps the row: with five partners on the page, only the first three get a name view.
     */
    private static final int SHOWN = 3;
    private ReplyListener callback;
    private final LinearLayout usersView;
    /**
     * A single Runnable instance is kept so that removeCallbacks can find and cancel a pending
     * refresh.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public FastReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_fast_reply, this, true);
        usersView = findViewById(R.id.ll_reply_users);
    }

    public void setCallback(ReplyListener callback) {
        this.callback = callback;
    }

    /**
     * Calls that come in quick succession collapse into one refresh, one second after the last
     * call.
     */
    public void refreshDelayed() {
        removeCallbacks(refresh);
        postDelayed(refresh, 1000);
    }

    public void resume() {
        refreshDelayed();
    }

    /**
     * The message itself is ignored; any new message reloads the whole row at once.
     */
    public void onNewMessage(ChatMsgDM message) {
        refresh();
    }

    /**
     * Clears the row at once but refills it only a second later.
     */
    public void reset() {
        usersView.removeAllViews();
        refreshDelayed();
    }

    /**
     * In a voice room the users' row gives way to the room.
     */
    public void setInLantaRen(boolean inLantaRen) {
        usersView.setVisibility(inLantaRen ? GONE : VISIBLE);
    }

    public void setTvNextVisible(int visibility) {
        usersView.setVisibility(visibility);
    }

    /**
     * Cancels only the pending delayed refresh; a query already started still fills the row when
     * it answers.
     */
    public void release() {
        removeCallbacks(refresh);
    }

    public void refresh() {
        ChatListDM.firstPageOnlyUsers(new ChatDMListP(), new RequestDataCallback<ChatDMListP>() {
            @Override
            public void dataCallback(ChatDMListP page) {
                // The old names are cleared before adding, so names do not pile up across
                // refreshes.
                usersView.removeAllViews();
                // A null user list leaves the row empty, and the listener is still told the panel
                // changed.
                for (int i = 0; page.getChat_users() != null && i < Math.min(SHOWN, page.getChat_users().size()); i++) {
                    final ChatListDM user = page.getChat_users().get(i);
                    // The item is inflated with attachToRoot false so that usersView's layout
                    // params apply when addView adds it.
                    TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_fast_reply, usersView, false);
                    view.setText(user.getShowName());
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onChatUserSelected(user);
                            }
                        }
                    });
                    usersView.addView(view);
                }
                if (callback != null) {
                    callback.onReplyPanelChanged();
                }
            }
        });
    }
}
