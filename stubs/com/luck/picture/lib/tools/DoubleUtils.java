// Stand-in for the picture selector library's DoubleUtils (an Android library not served here):
// tells a tap that comes too soon after the last one let through.
package com.luck.picture.lib.tools;

public class DoubleUtils {
    private static final long TIME = 800;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
