/*
 * A FlowLayout whose setAdapter replaces all children with one view per adapter item. Each view
 * reports taps, with its position, to whatever listener is set at tap time.
 */
package com.braletia.chatinput.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The panel of useful expressions: one tag per phrase, each tappable.
 */
public class UsefulExpressionsLayout extends FlowLayout {
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public UsefulExpressionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        // Clears earlier tags, so each adapter replaces the previous one instead of adding to it.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(this, i, adapter.getItem(i));
            // The listener is read when the tap happens, so it may be set before or after
            // setAdapter. Its boolean result is not used.
            view.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(view, position, this);
                }
            });
            addView(view);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }
}
