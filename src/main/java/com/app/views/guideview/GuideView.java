package com.app.views.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A guide over the whole screen: the screen dimmed, with a clear window over the marked view
 * unless the shape is NOLIGHT, and the guide's own views beside it. A tap closes it.
 */
public class GuideView extends FrameLayout {
    public interface DismissListener {
        void dismiss();
    }

    private DismissListener dismissListener;
    private final RectF highlight;
    private final HighlightShape shape;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideView(Context context, RectF highlight, HighlightShape shape) {
        super(context);
        this.highlight = highlight;
        this.shape = shape;
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        if (highlight != null && shape != HighlightShape.NOLIGHT) {
            // The window is cleared out of the dim background, which takes a layer of the view's own.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (highlight != null && shape == HighlightShape.CIRCLE) {
            canvas.drawCircle(highlight.centerX(), highlight.centerY(), Math.max(highlight.width(), highlight.height()) / 2, clearPaint);
        } else if (highlight != null && shape == HighlightShape.RECTANGLE) {
            canvas.drawRect(highlight, clearPaint);
        }
        super.dispatchDraw(canvas);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void dismiss() {
        if (getParent() instanceof FrameLayout) {
            ((FrameLayout) getParent()).removeView(this);
            if (dismissListener != null) {
                dismissListener.dismiss();
            }
        }
    }
}
