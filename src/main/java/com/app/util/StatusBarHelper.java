package com.app.util;

import android.app.Activity;
import android.view.View;

/**
 * Colours of the status bar over a screen.
 */
public class StatusBarHelper {
    private static StatusBarHelper instance;

    public static synchronized StatusBarHelper getInstance() {
        if (instance == null) {
            instance = new StatusBarHelper();
        }
        return instance;
    }

    /**
     * Moves the view's content down by the status bar's height, for a screen drawn under the bar.
     */
    public void setPadding(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setStatusBarColor(Activity activity, int colorId) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId, null));
    }

    /**
     * With darkIcons false the bar's icons stay light.
     */
    public static void setStatusBarColor(Activity activity, int colorId, boolean darkIcons) {
        setStatusBarColor(activity, colorId);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * The screen's content runs under the status bar, which is hidden.
     */
    public static void fullScreen(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
