package com.draviria.family.chat;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.draviria.groupchat.chat.BaseMessageAdapter;

/**
 * A chat's message list that plays voice messages and asks for older history.
 */
public abstract class ChatBaseAdapter<VH extends RecyclerView.ViewHolder> extends BaseMessageAdapter<VH> {
    public interface Callback {
        void onLoadMore(boolean isFirst);
    }

    protected Callback loadCallback;

    public ChatBaseAdapter(Context context) {
        super(context);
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
