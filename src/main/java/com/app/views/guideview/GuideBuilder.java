/*
 * Turns a target view and an optional guide layout into a GuideView and attaches it over the whole
 * window. addHighlight must come before build or show, because build reads the target's position
 * at that moment, so the target must already be laid out. The shape and the dismiss listener are
 * also read at build time. Each build makes a new GuideView and keeps it, and show, isShowing and
 * dismiss act on that view, with show building one only when none exists.
 */
package com.app.views.guideview;

import android.app.Activity;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import guidecomponent.GuideHighlight;

/**
 * Builds a guide over the screen that points at a view: the guide's layout is placed under the
 * view, inside the screen, with its pointing view below the view's middle.
 */
public class GuideBuilder {
    private final Activity activity;
    private View target;
    private GuideHighlight highlight;
    private HighlightShape shape = HighlightShape.RECTANGLE;
    private GuideView.DismissListener dismissListener;
    /**
     * The last view that build made; null until build or show runs.
     */
    private GuideView guideView;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder addHighlight(View target, GuideHighlight highlight) {
        this.target = target;
        this.highlight = highlight;
        return this;
    }

    public GuideBuilder setHighlightShape(HighlightShape shape) {
        this.shape = shape;
        return this;
    }

    public GuideBuilder setOnDismissListener(GuideView.DismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public GuideView build() {
        int[] location = new int[2];
        // These are window coordinates, which match the decor view the guide is added to, since
        // that view fills the window.
        target.getLocationInWindow(location);
        RectF rect = new RectF(location[0], location[1], location[0] + target.getWidth(), location[1] + target.getHeight());
        guideView = new GuideView(activity, rect, shape);
        guideView.setDismissListener(dismissListener);
        if (highlight != null) {
            View content = LayoutInflater.from(activity).inflate(highlight.getLayoutId(), guideView, false);
            // The content is measured and laid out by hand before it is attached, so its size and
            // the pointing view's position are known when the margins are set.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
            View point = content.findViewById(highlight.getPointId());
            // pointX is the pointing view's centre, measured from the content's left edge; without
            // that view it is 0, and the content's left edge goes under the target's middle.
            int pointX = point == null ? 0 : point.getLeft() + point.getMeasuredWidth() / 2;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int left = (int) rect.centerX() - pointX;
            // Target centre 200 and pointX 30 give left 170; with a window 1080 wide and content
            // 300 wide the largest margin is 780, so the margin stays 170 and the shift is 0. With
            // left at -50 the margin is held at 0 and the pointing view shifts -50, so it still
            // sits under the centre.
            params.leftMargin = Math.max(0, Math.min(left, activity.getWindow().getDecorView().getWidth() - content.getMeasuredWidth()));
            if (point != null) {
                point.setTranslationX(left - params.leftMargin);
            }
            // The content starts right below the target's bottom edge.
            params.topMargin = (int) rect.bottom;
            guideView.addView(content, params);
        }
        return guideView;
    }

    public boolean isShowing() {
        // Counts as showing while the view is attached, because GuideView.dismiss removes it from
        // its parent.
        return guideView != null && guideView.getParent() != null;
    }

    public void dismiss() {
        if (guideView != null) {
            guideView.dismiss();
        }
    }

    /**
     * Reuses the view from an earlier build; the decor view is cast to FrameLayout to hold it.
     */
    public void show() {
        if (guideView == null) {
            build();
        }
        ((FrameLayout) activity.getWindow().getDecorView()).addView(guideView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
