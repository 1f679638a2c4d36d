package com.bravatro.kiwi.util;

import android.view.View;

import com.app.model.protocol.bean.Gift;

import giftsend.MainThreadPoster;

/**
 * Helpers of the live screens: runs view work once the view is laid out, and shows a gift the
 * user sent there.
 */
public class LiveUtils {

    public static void postWhenReady(View view, Runnable runnable) {
        postWhenReady(view, runnable, 0);
    }

    /**
     * Runs on the view's thread after the delay; nothing runs without a view.
     */
    public static void postWhenReady(View view, Runnable runnable, long delayMillis) {
        if (view != null) {
            view.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * The gift the user sent from the room's panel (the server has it; the others see it by push)
     * shows on the user's own screen.
     */
    public static void sendGift(Gift gift, String roomId, String scene, int receiverId) {
        MainThreadPoster.sendGift(gift, roomId, roomId, scene, receiverId, String.valueOf(gift == null ? 1 : gift.getNum()), "", null);
    }
}
