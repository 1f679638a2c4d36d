package com.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocalManageUtil {
    /**
     * Applies the system's locale; the app offers no language of its own.
     */
    public static void setLocal(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(Locale.getDefault());
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
