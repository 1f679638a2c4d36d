/*
 * Lays a chat list out as a LinearLayoutManager and, after each layout pass finishes, passes the
 * RecyclerView.State on to one optional listener.
 */
package com.bravatro.kiwi.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A chat's list layout; its listener hears each time the list has been laid out.
 */
public class ChatScrollLayoutManager extends LinearLayoutManager {
    public interface LayoutCompletedListener {
        void onLayoutCompleted(RecyclerView.State state);
    }

    private LayoutCompletedListener listener;

    public ChatScrollLayoutManager(Context context) {
        super(context);
    }

    public void setLayoutCompletedListener(LayoutCompletedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // The superclass runs first, so the listener sees the state only after the linear layout
        // has finished with it.
        super.onLayoutCompleted(state);
        if (listener != null) {
            listener.onLayoutCompleted(state);
        }
    }
}
