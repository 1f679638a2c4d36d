package com.app.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.app.activity.BaseActivity;

/**
 * A screen shown as a dialog: its layout comes from layoutId(); initWindowStyle sets the window's
 * width and place before the content is made.
 */
public abstract class BaseActivityDialog extends BaseActivity {
    private boolean fullWidth;
    private int gravity = Gravity.CENTER;

    public abstract int layoutId();

    public void initWindowStyle() {
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        initWindowStyle();
        getWindow().setGravity(gravity);
        getWindow().setLayout(fullWidth ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(layoutId());
        super.onCreateContent(savedInstanceState);
    }
}
