/*
 * Shows queued news items one at a time, with each item visible for its own number of seconds. A
 * shared Runnable advances to the next item, and the view hides when the queue runs out. The item
 * on screen is kept in shown, which addNews uses to tell whether the ticker is idle. The tap
 * handler uses the same field to pick a group or a user.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.Televisions;

import java.util.LinkedList;

/**
 * The news ticker over a chat: each piece of news shows for its seconds, one after another; a
 * tap goes to the group it happened in, or to the user it is about.
 */
public class TVNewsView extends TextView {
    public interface NewsCallback {
        void onGroupClick(String groupId, String extra);

        void onUserClick(String userId, String extra);
    }

    private NewsCallback callback;
    /**
     * Holds news items that have not been shown yet, in the order they arrived.
     */
    private final LinkedList<Televisions> queue = new LinkedList<>();
    /**
     * The item on screen, or null when the ticker is idle.
     */
    private Televisions shown;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public TVNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null || shown == null) {
                    return;
                }
                // A group id wins over a user id; when neither is positive, the tap does nothing.
                if (shown.getGroup_id() > 0) {
                    callback.onGroupClick(String.valueOf(shown.getGroup_id()), "");
                } else if (shown.getUser_id() > 0) {
                    callback.onUserClick(String.valueOf(shown.getUser_id()), "");
                }
            }
        });
    }

    public void setCallBack(NewsCallback callback) {
        this.callback = callback;
    }

    public void addNews(Televisions televisions) {
        queue.add(televisions);
        // Only an idle ticker starts at once; otherwise the pending next step picks the item up in
        // its turn.
        if (shown == null) {
            showNext();
        }
    }

    private void showNext() {
        // poll returns null on an empty queue, which hides the view and marks the ticker idle.
        shown = queue.poll();
        if (shown == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setText(shown.getContent());
        // Durations below one second become one: 0 seconds shows for 1000 ms, and 5 shows for 5000
        // ms.
        postDelayed(next, Math.max(1, shown.getSeconds()) * 1000L);
    }

    /**
     * Drops the pending switch and all queued items; shown is left as it is.
     */
    public void release() {
        removeCallbacks(next);
        queue.clear();
    }
}
