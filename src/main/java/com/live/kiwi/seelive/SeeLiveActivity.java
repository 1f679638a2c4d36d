/*
 * Base for live-viewing screens: before the base create step it keeps the screen on while the
 * window is shown, and after it sets the class name used by the base activity.
 */
package com.live.kiwi.seelive;

import android.os.Bundle;
import android.view.WindowManager;

import com.app.activity.BaseActivity;

public abstract class SeeLiveActivity extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        //屏幕保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before delegating, so the value is already in place when the base onAfterCreate
        // runs.
        className = "LiveActivity";
        super.onAfterCreate(savedInstanceState);
    }

}
