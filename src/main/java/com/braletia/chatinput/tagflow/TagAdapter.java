/*
 * Holds the items and makes one view per position on request. A null list counts as zero items, so
 * no views are made.
 */
package com.braletia.chatinput.tagflow;

import android.view.View;

import java.util.List;

/**
 * Makes the view of each tag of a FlowLayout.
 */
public abstract class TagAdapter<T> {
    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        // position runs from 0 to getCount()-1.
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
