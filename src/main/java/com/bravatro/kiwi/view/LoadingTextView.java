/*
 * Animates a loading state by appending one to three dots to a saved base text every half second
 * through a self-reposting Runnable. startLoading saves the text and starts the cycle. stopLoading
 * puts the saved text back. The cycle also stops when the view is detached from its window.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that shows it is waiting: one to three dots after it, one more every half second.
 */
public class LoadingTextView extends TextView {
    private CharSequence baseText;
    private int dots;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Cycles the dot count 1, 2, 3, 1: for example, 3 % 3 + 1 gives 1.
            dots = dots % 3 + 1;
            LoadingTextView.super.setText(baseText + "...".substring(0, dots), BufferType.NORMAL);
            postDelayed(this, 500);
        }
    };

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        // Removing the pending step first keeps a repeated start from running two cycles at once.
        removeCallbacks(step);
        // A second start while loading keeps the original base text, so dots are never added onto
        // text that already has dots.
        baseText = baseText != null ? baseText : getText();
        dots = 0;
        step.run();
    }

    public void stopLoading() {
        removeCallbacks(step);
        // After the restore, baseText is null again, so the next start reads the view's current
        // text.
        if (baseText != null) {
            super.setText(baseText, BufferType.NORMAL);
            baseText = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the step would keep reposting itself after the view leaves the window.
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
