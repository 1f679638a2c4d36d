/*
 * Converts dp and sp to pixels and reports screen sizes. The plain getters and conversions read
 * the app-wide context from RuntimeData, while the real-size getters ask the window manager of the
 * given context.
 */
package com.app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.app.model.RuntimeData;

/**
 * Screen sizes and dp conversion.
 */
public class DisplayHelper {

    /**
     * Width from the resources' display metrics, which can leave out system bars;
     * getWindowRealWidth includes them.
     */
    public static int getWidthPixels() {
        return RuntimeData.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightPixels() {
        return RuntimeData.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(int dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28.
        return Math.round(dp * RuntimeData.getInstance().getContext().getResources().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        return Math.round(dp * RuntimeData.getInstance().getContext().getResources().getDisplayMetrics().density);
    }

    public static int sp2Px(float sp) {
        // scaledDensity also follows the user's font-size setting, so text sizes grow with it.
        return Math.round(sp * RuntimeData.getInstance().getContext().getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getWindowRealWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getWindowRealHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * The whole screen, bars included.
     */
    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * Whether the soft keyboard is up over the activity: it covers over a quarter of the window.
     */
    public static boolean isSoftShowing(android.app.Activity activity) {
        if (activity == null) {
            return false;
        }
        android.view.View root = activity.getWindow().getDecorView();
        android.graphics.Rect visible = new android.graphics.Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Example: a root 2000 px high with the visible frame ending at 1200 leaves 800 covered,
        // more than 500, so the keyboard counts as up; a root not yet laid out (height 0) returns
        // false.
        return root.getHeight() > 0 && root.getHeight() - visible.bottom > root.getHeight() / 4;
    }
}
