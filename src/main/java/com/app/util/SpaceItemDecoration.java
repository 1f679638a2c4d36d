package com.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space below each list item, and at its left and right, and above it when given.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int left;
    private final int right;
    private final int top;

    public SpaceItemDecoration(int space, int left, int right) {
        this(space, left, right, 0);
    }

    public SpaceItemDecoration(int space, int left, int right, int top) {
        this.space = space;
        this.left = left;
        this.right = right;
        this.top = top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, space);
    }
}
