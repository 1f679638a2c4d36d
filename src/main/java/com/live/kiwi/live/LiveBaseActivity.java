/*
 * Base activity for live screens that keeps the display awake by adding the keep-screen-on window
 * flag before any content is created.
 */
package com.live.kiwi.live;

import android.os.Bundle;
import android.view.WindowManager;

import com.app.activity.BaseActivity;

public class LiveBaseActivity extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        //设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
