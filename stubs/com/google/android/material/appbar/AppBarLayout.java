// Stand-in for the material library's AppBarLayout (an AAR that is not served here): a vertical
// bar over a screen's content that is expanded or collapsed; each change tells the listeners the
// bar's offset (0 expanded, minus its height collapsed).
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * How far the bar can collapse: its height.
     */
    public int getTotalScrollRange() {
        return getHeight();
    }

    public void setExpanded(boolean expanded) {
        int offset = expanded ? 0 : -getHeight();
        for (OnOffsetChangedListener listener : new ArrayList<>(listeners)) {
            listener.onOffsetChanged(this, offset);
        }
    }
}
