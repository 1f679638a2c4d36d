// Stand-in for the shape-view library's AnsenImageView (an Android library not served here): an
// ImageView with a border of the stroke's width and colour when one is set.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

public class AnsenImageView extends ImageView {
    private final Paint stroke = new Paint();

    public AnsenImageView(Context context) {
        super(context);
    }

    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(int width) {
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(width);
        invalidate();
    }

    public void setStrokeColor(int color) {
        stroke.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stroke.getStrokeWidth() > 0) {
            float half = stroke.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, stroke);
        }
    }
}
