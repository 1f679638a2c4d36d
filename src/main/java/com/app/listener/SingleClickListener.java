package com.app.listener;

import android.view.View;

/**
 * The click listener (one click in 500 ms) under the name the live screens give its method.
 */
public abstract class SingleClickListener extends ViewClickListener {
    @Override
    public void onViewClick(View v) {
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
