package com.app.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The app's grid layout manager for lists whose rows change while they are laid out.
 */
public class WGridLayoutManager extends GridLayoutManager {

    public WGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
