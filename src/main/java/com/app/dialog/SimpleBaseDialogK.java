/*
 * Base for bottom-docked dialogs whose subclasses give a layout and fill it in through two hooks
 * run on first creation.
 */
package com.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.app.base.R;

/**
 * A bottom sheet built from getLayoutId() when it is first shown: initViews, then initListeners.
 */
public abstract class SimpleBaseDialogK extends BaseDialog {

    public SimpleBaseDialogK(Context context) {
        super(context, R.style.bottom_dialog);
    }

    public abstract int getLayoutId();

    public void initViews() {
    }

    public void initListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set before initViews and initListeners, so both find the layout's views; the
        // window is then sized full width, wrap height.
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        initViews();
        initListeners();
    }
}
