// Stand-in for the FloatWindow library's (com.yhao.floatwindow) permission screen, which sends the
// user to the system's "draw over other apps" setting: here the setting's current state answers.
package com.yhao.floatwindow;

import android.content.Context;
import android.provider.Settings;

public class FloatActivity {
    public static synchronized void request(Context context, PermissionListener listener) {
        if (Settings.canDrawOverlays(context)) {
            listener.onSuccess();
        } else {
            listener.onFail();
        }
    }
}
