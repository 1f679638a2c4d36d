/*
 * A RecyclerView that tells one optional listener about finger drags and then handles every touch
 * as usual. The listener is set through setIEventListener and may be left null, in which case
 * touches just pass through.
 */
package com.draviria.groupchat.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The group chat's message list; its listener hears when the user drags it.
 */
public class GroupRecyclerView extends RecyclerView {
    public interface ScrollListener {
        void onScrollEvent(boolean isScroll);
    }

    private ScrollListener listener;

    public GroupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIEventListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_MOVE fires the callback, so a plain tap (a down then an up) never reports.
        // It fires once per move event, which is many times in one drag, and always with true.
        if (listener != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            listener.onScrollEvent(true);
        }
        // Calling super after the callback keeps normal scrolling and child touch handling.
        return super.dispatchTouchEvent(ev);
    }
}
