package com.app.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line between list items, one pixel across (vertical lists) or down; the list shows its
 * colour through the gap.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation, int colorRes) {
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }
}
