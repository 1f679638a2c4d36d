package com.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocalManageUtil {
    /**
     * Applies the locale chosen for the app; with none chosen, the system's.
     */
    public static void setLocal(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(Locale.getDefault());
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
