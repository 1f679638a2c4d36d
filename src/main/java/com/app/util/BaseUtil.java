package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import java.util.List;

/**
 * App-wide helpers about the app's own process and task.
 */
public class BaseUtil {

    /**
     * Brings the app's task to the front when it is in the background; with restart, a task that
     * is gone is started again from the launcher screen.
     */
    public static void setTopApp(Context context, boolean restart) {
        if (context == null || isRunningForeground(context)) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            tasks.get(0).moveToFront();
        } else if (restart) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Whether the app's process is the one the user sees.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == Process.myPid()) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The picture shown for a user without an avatar.
     */
    public static int getDefaultAvatar(int sex) {
        return com.app.base.R.mipmap.icon_default_avatar;
    }

    /**
     * A chat message's time (ms): the hour today, else the day and hour.
     */
    public static String getP2PChatTime(long time, Context context) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(time);
        boolean today = now.get(java.util.Calendar.YEAR) == then.get(java.util.Calendar.YEAR)
                && now.get(java.util.Calendar.DAY_OF_YEAR) == then.get(java.util.Calendar.DAY_OF_YEAR);
        return new java.text.SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm", java.util.Locale.getDefault()).format(then.getTime());
    }

    /**
     * A length in seconds as minutes and seconds, e.g. 185 as "03:05".
     */
    public static String getDuration(long seconds) {
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The size a picture's address names as "WxH" (e.g. "tag_40x16.png"); null when it names none.
     */
    public static android.util.Size getImageSizeByUrl(String url) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)x(\\d+)").matcher(url == null ? "" : url);
        android.util.Size size = null;
        while (m.find()) {
            size = new android.util.Size(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        }
        return size;
    }

    /**
     * Two texts one after the other, each in its colour and size (dp), bold where asked.
     */
    public static CharSequence getShipString(String first, String second, String firstColor, String secondColor,
                                             int firstSize, int secondSize, boolean firstBold, boolean secondBold) {
        android.text.SpannableStringBuilder text = new android.text.SpannableStringBuilder();
        String[] parts = {first, second};
        String[] colors = {firstColor, secondColor};
        int[] sizes = {firstSize, secondSize};
        boolean[] bold = {firstBold, secondBold};
        for (int i = 0; i < 2; i++) {
            int start = text.length();
            text.append(parts[i]);
            text.setSpan(new android.text.style.ForegroundColorSpan(android.graphics.Color.parseColor(colors[i])), start, text.length(), 0);
            text.setSpan(new android.text.style.AbsoluteSizeSpan(sizes[i], true), start, text.length(), 0);
            if (bold[i]) {
                text.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), start, text.length(), 0);
            }
        }
        return text;
    }
}
