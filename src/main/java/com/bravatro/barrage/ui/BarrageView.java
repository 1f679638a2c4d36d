package com.bravatro.barrage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.app.util.DisplayHelper;
import com.bravatro.barrage.adapter.BarrageAdapter;

/**
 * A barrage: each view launched flies across from the right edge to past the left one in the next
 * of the options' lanes (density of them, below the top margin), then goes.
 */
public class BarrageView extends FrameLayout {
    private Options options = new Options();
    private int nextLane;

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public void setAdapter(BarrageAdapter<?> adapter) {
        adapter.setBarrageView(this);
    }

    public void launch(final View view) {
        int lanes = Math.max(1, options.density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = options.topMargin + nextLane * DisplayHelper.dp2px(40);
        nextLane = (nextLane + 1) % lanes;
        addView(view, params);
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        TranslateAnimation animation = new TranslateAnimation(Math.max(getWidth(), DisplayHelper.getWidthPixels()), -view.getMeasuredWidth(), 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(options.duration * 40 / Math.max(1, options.speed));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(view);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * How the barrage runs: lanes (density), the time a step takes (duration, in ms; a crossing
     * is forty steps at speed 1) and the lanes' top margin. Each item passes once, as it comes;
     * the interval and repeat settings are kept with the rest.
     */
    public static class Options {
        int density = 3;
        long duration = 200L;
        int topMargin;
        int bottomMargin;
        int interval = 1;
        int speed = 1;
        boolean repeat;

        public Options setDensity(int density) {
            this.density = density;
            return this;
        }

        public Options setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Options setVerticalMargin(int top, int bottom) {
            this.topMargin = top;
            this.bottomMargin = bottom;
            return this;
        }

        public Options setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public Options setSpeed(int speed) {
            this.speed = speed;
            return this;
        }

        public Options setRepeat(boolean repeat) {
            this.repeat = repeat;
            return this;
        }
    }
}
