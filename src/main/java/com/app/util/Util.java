/*
 * Static helpers for an Android context: package info, opening an installer, checking an
 * activity's state, converting dp to pixels, detecting the main thread and testing whether a time
 * falls on today. Each method works on its own, and dip2px reads the density from RuntimeData's
 * context.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class Util {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Opens the system's installer on the APK file.
     */
    public static void openAPK(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets the intent start from a context that is not an activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isWeChatAppInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that is
            // turned into false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An activity that is there and neither finishing nor destroyed.
     */
    public static boolean isActivityUseable(Activity activity) {
        // The null check comes first, so a null activity gives false and is never dereferenced.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static int dip2px(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * com.app.model.RuntimeData.getInstance().getContext().getResources().getDisplayMetrics().density);
    }

    public static boolean isMainThread() {
        // myLooper is null on a thread without a looper, and that gives false.
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for a version that could not be read.
            return "";
        }
    }

    /**
     * Whether the time (ms) falls on today's date.
     */
    public static boolean isToday(long timeMillis) {
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Both calendars use the default time zone, and the year must match too: the same
        // day-of-year in a different year gives false.
        return then.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
                && then.get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR);
    }
}
