// Stand-in for the daimajia slider's SliderLayout (an Android library not served here): shows its
// slides one at a time, moving to the next every four seconds while cycling, with its indicator
// showing which slide is in front.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each move swaps the one child view for the next slide's view, with no sliding between them,
 * where the library pages through its slides in a ViewPager; adding the first slide shows it and
 * starts cycling.
 */
public class SliderLayout extends FrameLayout {
    private final List<BaseSliderView> sliders = new ArrayList<>();
    private PagerIndicator indicator;
    private int current;
    private boolean cycling = true;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (!sliders.isEmpty()) {
                show((current + 1) % sliders.size());
            }
            if (cycling) {
                postDelayed(this, 4000);
            }
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        if (indicator != null) {
            indicator.setIndicatorVisibility(visibility);
        }
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        if (sliders.size() == 1) {
            show(0);
            startAutoCycle();
        } else if (indicator != null) {
            indicator.show(current, sliders.size());
        }
    }

    public void removeAllSliders() {
        removeCallbacks(cycle);
        sliders.clear();
        removeAllViews();
        current = 0;
    }

    public BaseSliderView getCurrentSlider() {
        return sliders.isEmpty() ? null : sliders.get(current);
    }

    private void show(int position) {
        current = position;
        removeAllViews();
        addView(sliders.get(position).getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (indicator != null) {
            indicator.show(current, sliders.size());
        }
    }

    public void startAutoCycle() {
        cycling = true;
        removeCallbacks(cycle);
        postDelayed(cycle, 4000);
    }

    public void stopAutoCycle() {
        cycling = false;
        removeCallbacks(cycle);
    }
}
