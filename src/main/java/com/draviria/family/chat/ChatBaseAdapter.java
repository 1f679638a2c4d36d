package com.draviria.family.chat;

import android.content.Context;

import com.draviria.groupchat.chat.BaseMessageAdapter;

import chatgroup.BaseChatPresenter;

/**
 * A chat's message list that plays voice messages and asks for older history.
 */
public abstract class ChatBaseAdapter<P extends BaseChatPresenter<?>> extends BaseMessageAdapter<P> {
    public interface Callback {
        void onLoadMore(boolean isFirst);
    }

    protected Callback loadCallback;

    public ChatBaseAdapter(Context context, P presenter) {
        super(context, presenter);
    }

    public void setLoadCallback(Callback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * The voice that played is over: its message shows as not playing.
     */
    public void resetVoicePlay() {
        refreshList();
    }
}
