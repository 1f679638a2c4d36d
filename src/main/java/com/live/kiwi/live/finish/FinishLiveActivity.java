/*
 * Abstract end-of-live activity that adds nothing before creation and sets className to
 * "FinishLiveActivity" before the base class runs its post-create step.
 */
package com.live.kiwi.live.finish;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/**
 * 作用：结束直播界面
 */
public abstract class FinishLiveActivity extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "FinishLiveActivity";
        super.onAfterCreate(savedInstanceState);
    }
}
