package com.app.screen;

import android.app.Activity;
import android.view.View;

/**
 * Fits views to the screen: a view at the top of a screen drawn under the status bar is moved
 * below it.
 */
public class ScreenAdapter {
    private static ScreenAdapter instance;

    public static synchronized ScreenAdapter getInstance() {
        if (instance == null) {
            instance = new ScreenAdapter();
        }
        return instance;
    }

    public void adaptTopView(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
