// Stand-in for the shape-view library's AnsenTextView (an Android library not served here): a
// TextView whose background is a left-to-right gradient between a start and an end colour.
package com.braletia.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class AnsenTextView extends TextView {
    private int startColor;
    private int endColor;

    public AnsenTextView(Context context) {
        super(context);
    }

    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartColor(int color) {
        startColor = color;
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor}));
    }

    public void setEndColor(int color) {
        endColor = color;
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor}));
    }

    /**
     * One colour for the whole background.
     */
    public void setSolidColor(int color) {
        startColor = color;
        endColor = color;
    }

    /**
     * Draws the background again from the colours set.
     */
    public void resetBackground() {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor}));
    }

    /**
     * Sets the selected state, drawing the background again when asked.
     */
    public void setSelected(boolean selected, boolean refresh) {
        setSelected(selected);
        if (refresh) {
            resetBackground();
        }
    }
}
