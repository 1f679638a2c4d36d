package com.bravatro.kiwi.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.util.DisplayHelper;

import core.EmoticonParser;

/**
 * A full-screen layer that plays a ring or accost picture once: a received one grows out of the
 * middle of the screen, a sent one rises from the bottom to the middle; then the layer removes
 * itself.
 */
public class RingGiftView extends FrameLayout {
    private static final long PLAY_MILLIS = 2500;
    private final ImageView imageView;
    private boolean receiver;

    public RingGiftView(Context context) {
        super(context);
        imageView = new ImageView(context);
        int size = DisplayHelper.dp2px(160);
        addView(imageView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setReceiver(boolean receiver) {
        this.receiver = receiver;
    }

    public void play(String url) {
        new EmoticonParser(-1).loadImage(url, imageView);
        AnimatorSet animator = new AnimatorSet();
        if (receiver) {
            animator.playTogether(ObjectAnimator.ofFloat(imageView, "scaleX", 0.2f, 1f),
                    ObjectAnimator.ofFloat(imageView, "scaleY", 0.2f, 1f));
        } else {
            animator.play(ObjectAnimator.ofFloat(imageView, "translationY", DisplayHelper.dp2px(300), 0f));
        }
        animator.setDuration(600);
        animator.start();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(RingGiftView.this);
                }
            }
        }, PLAY_MILLIS);
    }
}
