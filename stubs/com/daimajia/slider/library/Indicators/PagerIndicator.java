// Stand-in for the daimajia slider's PagerIndicator (an Android library not served here): a row of
// dots, the current slide's filled; it can be hidden.
package com.daimajia.slider.library.Indicators;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PagerIndicator extends TextView {
    public enum IndicatorVisibility {
        Visible, Invisible
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorVisibility(IndicatorVisibility visibility) {
        setVisibility(visibility == IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Shows count dots with the one at current filled.
     */
    public void show(int current, int count) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < count; i++) {
            dots.append(i == current ? '●' : '○');
        }
        setText(dots);
    }
}
