package uiutil;

/**
 * Guards against taps that come too close together.
 */
public class ClickUtil {
    private static long lastClickTime;

    /**
     * True for a tap within 500 ms of the last one that was let through.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
