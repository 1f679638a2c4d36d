// Stand-in for mikhaellopez's CircularProgressBar (an Android library not served here): a ring
// drawn in its colour over the share of the circle that progress is of the maximum, clockwise or
// (TO_LEFT) counter-clockwise from the top.
package com.mikhaellopez.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one arc from the top with a fixed 6 dp stroke and progress capped at max; unlike
 * mikhaellopez's view, it draws no background ring and reads none of its XML attributes.
 */
public class CircularProgressBar extends View {
    public enum ProgressDirection {
        TO_RIGHT, TO_LEFT
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ProgressDirection direction = ProgressDirection.TO_RIGHT;
    private float max = 100;
    private float progress;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgressBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgressDirection(ProgressDirection direction) {
        this.direction = direction;
        invalidate();
    }

    public void setProgressMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float sweep = max <= 0 ? 0 : 360 * Math.min(progress, max) / max;
        canvas.drawArc(bounds, -90, direction == ProgressDirection.TO_LEFT ? -sweep : sweep, false, paint);
    }
}
