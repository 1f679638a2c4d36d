package com.app.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click in 500 ms, so a quick double tap acts once.
 */
public abstract class ViewClickListener implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
