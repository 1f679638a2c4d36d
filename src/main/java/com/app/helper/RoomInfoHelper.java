package com.app.helper;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Keeps the room info view that the live screen in front shows, while that screen lives. (Nothing
 * in the app reads it back yet.)
 */
public class RoomInfoHelper {
    private static RoomInfoHelper instance;
    private WeakReference<Activity> activity;
    private View roomView;

    public static synchronized RoomInfoHelper getInstance() {
        if (instance == null) {
            instance = new RoomInfoHelper();
        }
        return instance;
    }

    public void bind(Activity activity, View roomView) {
        this.activity = new WeakReference<>(activity);
        this.roomView = roomView;
    }

    public View getRoomView(Activity activity) {
        return this.activity != null && this.activity.get() == activity ? roomView : null;
    }
}
