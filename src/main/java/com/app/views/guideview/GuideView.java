package com.app.views.guideview;

import android.content.Context;
import android.graphics.Color;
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

    public GuideView(Context context, RectF highlight, HighlightShape shape) {
        super(context);
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        if (highlight != null && shape != HighlightShape.NOLIGHT) {
            View window = new View(context);
            window.setBackgroundColor(0x33FFFFFF);
            LayoutParams params = new LayoutParams((int) highlight.width(), (int) highlight.height());
            params.leftMargin = (int) highlight.left;
            params.topMargin = (int) highlight.top;
            addView(window, params);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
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
