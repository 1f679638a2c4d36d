package com.bravatro.kiwi.util;

import com.bravatro.kiwi.R;

/**
 * The noble ranks' looks in a live room.
 */
public class NobleUtil {

    /**
     * A barrage's background: a gold-edged one from rank 4 up.
     */
    public static int getBarrageBackground(int nobleLevel) {
        return nobleLevel >= 4 ? R.drawable.shape_live_barrage_noble : R.drawable.shape_live_barrage;
    }
}
