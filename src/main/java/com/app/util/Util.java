package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class Util {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isWeChatAppInstalled(Context context) {
        try {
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
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
