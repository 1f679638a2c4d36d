package com.bravatro.giftview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The gift button of an input bar; it remembers whose gifts it opens and the gift resources'
 * name.
 */
public class GiftEntranceView extends ImageView {
    private long userId;
    private String resourceName;

    public GiftEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(long userId, String resourceName) {
        this.userId = userId;
        this.resourceName = resourceName;
    }
}
