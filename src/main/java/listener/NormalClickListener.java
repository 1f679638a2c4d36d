/*
 * Subclasses handle clicks in onNormalClick, and the no-argument constructor turns the fast-click
 * filter on.
 */
package listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that, unless made with false, lets through one click in 500 ms.
 */
public abstract class NormalClickListener implements View.OnClickListener {
    private final boolean filterFastClicks;
    private long lastClickTime;

    public NormalClickListener() {
        this(true);
    }

    public NormalClickListener(boolean filterFastClicks) {
        this.filterFastClicks = filterFastClicks;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Uptime ignores changes to the wall clock, and a zero lastClickTime means no click has
        // happened yet, so the first click always passes; with clicks at 1000 and 1400 ms, the
        // second is dropped and does not move the time on.
        if (filterFastClicks && lastClickTime != 0 && now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        onNormalClick(v);
    }

    public abstract void onNormalClick(View v);
}
