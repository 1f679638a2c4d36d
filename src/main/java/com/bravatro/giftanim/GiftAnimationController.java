/*
 * Shows incoming gifts as short-lived rows that slide in from the left, with at most two on screen
 * and the rest queued in arrival order. Every queue change and every row timer runs on the main
 * thread's handler, so the queue and the column are only touched from that thread. Each shown row
 * has its own timer; when it fires, the row is removed and the next waiting gift is shown. Nothing
 * appears until setContainer has placed the column in a container, which the layout callback may
 * also do just before a row is shown.
 */
package com.bravatro.giftanim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

import java.util.LinkedList;

import app.giftanim.GiftAnimationBuilder;
import core.EmoticonParser;

/**
 * The gift layer: each gift added is shown as a row (sender, receiver, gift name, picture and
 * number) in a column in the container, two at a time, for a few seconds each (special gifts
 * longer); further gifts wait their turn. The layout callback is asked for the container before
 * each row is shown.
 */
public class GiftAnimationController {

    /**
     * Called before each row is shown so the owner can attach the column with setContainer; if it
     * stays unattached, the gift waits.
     */
    public interface LayoutCallback {
        void checkLayout();
    }

    private static final int MAX_SHOWN = 2;
    private static final long SHOW_MILLIS = 3000;
    private static final long SPECIAL_SHOW_MILLIS = 5000;
    private final Context context;
    /**
     * The main-thread handler posts the queue updates and the removal timers, and release cancels
     * them all together.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<GiftAnimationBuilder> waiting = new LinkedList<>();
    private final LinearLayout column;
    /**
     * Loads sender avatars, with the default avatar as the placeholder.
     */
    private final EmoticonParser imageLoader = new EmoticonParser(R.mipmap.icon_default_avatar);
    private LayoutCallback layoutCallback;
    /**
     * Once set, showNext shows nothing more.
     */
    private boolean released;

    public GiftAnimationController(Context context) {
        this.context = context;
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
    }

    public void setLayoutCallback(LayoutCallback layoutCallback) {
        this.layoutCallback = layoutCallback;
    }

    /**
     * Moves the column of gifts into the container.
     */
    public void setContainer(ViewGroup container) {
        // A view can have only one parent, so reattaching to the same container is skipped and any
        // old parent gives the column up first.
        if (column.getParent() == container) {
            return;
        }
        if (column.getParent() != null) {
            ((ViewGroup) column.getParent()).removeView(column);
        }
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Puts the column 160 dp below the container's top.
        params.topMargin = DisplayHelper.dp2px(160);
        container.addView(column, params);
    }

    public void addGift(final GiftAnimationBuilder gift) {
        // Posting moves the queue change onto the main thread whatever thread calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                waiting.add(gift);
                showNext();
            }
        });
    }

    private void showNext() {
        // With three gifts added at once, the first two are shown and the third waits until one of
        // their timers fires.
        while (!released && !waiting.isEmpty() && column.getChildCount() < MAX_SHOWN) {
            if (layoutCallback != null) {
                layoutCallback.checkLayout();
            }
            // The check comes before poll, so a gift with nowhere to go stays queued for the next
            // call.
            if (column.getParent() == null) {
                return;
            }
            GiftAnimationBuilder gift = waiting.poll();
            final View row = LayoutInflater.from(context).inflate(R.layout.item_gift_animation, column, false);
            imageLoader.loadImage(gift.getSenderAvatar(), (ImageView) row.findViewById(R.id.iv_avatar));
            ((TextView) row.findViewById(R.id.tv_sender)).setText(gift.getSenderNickname());
            ((TextView) row.findViewById(R.id.tv_gift_name)).setText(context.getString(R.string.dlg_gift_to, gift.getReceiverNickname(), gift.getGiftName()));
            new EmoticonParser(R.mipmap.icon_gift_default).loadImage(gift.getImageUrl(), (ImageView) row.findViewById(R.id.iv_gift));
            ((TextView) row.findViewById(R.id.tv_num)).setText("x" + gift.getDisplayNum());
            column.addView(row);
            // The row starts 300 dp to the left and slides to its place over 300 ms.
            row.setTranslationX(-DisplayHelper.dp2px(300));
            row.animate().translationX(0).setDuration(300).start();
            // Special gifts stay 5000 ms and others 3000 ms; removing the row frees a place, and
            // showNext fills it from the queue.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    column.removeView(row);
                    showNext();
                }
            }, gift.isSpecialGift() ? SPECIAL_SHOW_MILLIS : SHOW_MILLIS);
        }
    }

    /**
     * Drops the waiting gifts and takes the layer off the screen.
     */
    public void release() {
        released = true;
        // Passing null removes every pending runnable on this handler, both queued addGift posts
        // and row removals, so none of them run after release.
        handler.removeCallbacksAndMessages(null);
        waiting.clear();
        column.removeAllViews();
        if (column.getParent() != null) {
            ((ViewGroup) column.getParent()).removeView(column);
        }
    }
}
