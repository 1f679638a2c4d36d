/*
 * Opens the app's start screen when a notification broadcast arrives, taking the activity class
 * from the app config in RuntimeData.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.model.RuntimeData;

/**
 * A tapped notification opens the app at its start screen.
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent start = new Intent(context, RuntimeData.getInstance().getAppConfig().startActivity);
        // A receiver's context is not an activity, so starting one from it needs the new-task
        // flag.
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
    }
}
