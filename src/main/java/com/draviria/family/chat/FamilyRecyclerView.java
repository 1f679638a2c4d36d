/*
 * A RecyclerView that records whether a finger is down on it and reports after every scroll
 * whether the list is at its bottom.
 */
package com.draviria.family.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The family chat's message list: it knows while the user's finger is on it, and its listener
 * hears whether a scroll ended at the bottom.
 */
public class FamilyRecyclerView extends RecyclerView {
    public interface EventListener {
        void onReachBottom(boolean isBottom);
    }

    private EventListener listener;
    private boolean touching;

    public FamilyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIEventListener(EventListener listener) {
        this.listener = listener;
    }

    public boolean isTouching() {
        return touching;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is set before super handles the event, so code the event reaches already sees
        // the new touch state.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (listener != null) {
            // The list is at the bottom when it can no longer scroll down, which is direction 1.
            listener.onReachBottom(!canScrollVertically(1));
        }
    }
}
