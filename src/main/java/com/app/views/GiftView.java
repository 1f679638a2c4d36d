package com.app.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.app.model.protocol.bean.Gift;

/**
 * The gift panel (com.bravatro.giftview.GiftView) under the names a profile calls it by. Closing
 * the panel without sending tells the callback the gift was cancelled.
 */
public class GiftView extends com.bravatro.giftview.GiftView {
    public interface GiftCallback {
        void resetGift();

        void refreshAfterGift(Gift gift);

        void onGiftCancelled();
    }

    private GiftCallback giftCallback;

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(GiftCallback giftCallback) {
        this.giftCallback = giftCallback;
    }

    public void init(Activity activity, int userId, String from, boolean multiple) {
        bindUser(activity, userId, from, multiple);
    }

    public void loadGifts() {
        refresh();
    }

    public void refreshData() {
        refresh();
    }

    public void setUserId(int userId) {
        bindUser(getContext(), userId, null, false);
    }

    @Override
    public void hide() {
        super.hide();
        if (giftCallback != null) {
            giftCallback.onGiftCancelled();
        }
    }
}
