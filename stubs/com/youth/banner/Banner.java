// Stand-in for youth banner's Banner (an Android library not served here): it shows its adapter's
// pages one at a time, turning to the next every three seconds while it is on screen, with its
// indicator's dots below.
package com.youth.banner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;

/**
 * Pages change here only on the timer, and one page view simply replaces the last with no slide
 * between them; the real Banner, built on ViewPager2, also lets the user swipe from page to page.
 */
public class Banner extends FrameLayout {
    private static final long LOOP_MILLIS = 3000;
    private final FrameLayout pages;
    private BannerAdapter<?, ?> adapter;
    private CircleIndicator indicator;
    private int current;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getRealCount() > 1) {
                show((current + 1) % adapter.getRealCount());
            }
            postDelayed(this, LOOP_MILLIS);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new FrameLayout(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setAdapter(BannerAdapter<?, ?> adapter) {
        this.adapter = adapter;
        adapter.setObserver(new Runnable() {
            @Override
            public void run() {
                show(0);
            }
        });
        show(0);
        return this;
    }

    /**
     * The banner stops turning when its screen goes; here it stops as it leaves the window.
     */
    public Banner addBannerLifecycleObserver(Activity owner) {
        return this;
    }

    public Banner setIndicator(CircleIndicator indicator) {
        if (this.indicator != null) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = height;
        addView(indicator, params);
        show(current);
        return this;
    }

    public int getCurrentItem() {
        return current;
    }

    public void destroy() {
        removeCallbacks(turn);
        adapter = null;
        pages.removeAllViews();
    }

    private void show(int position) {
        pages.removeAllViews();
        if (adapter == null || adapter.getRealCount() == 0) {
            return;
        }
        current = Math.min(position, adapter.getRealCount() - 1);
        pages.addView(adapter.makePage(pages, current), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (indicator != null) {
            indicator.onPageChanged(adapter.getRealCount(), current);
            indicator.setMinimumWidth(adapter.getRealCount() * indicator.getLayoutParams().height * 3);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(turn, LOOP_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
