/*
 * Logs an uncaught exception with the app's version through MLog.flush, then passes it to the
 * default handler that init replaced; a second init only refreshes the version.
 */
package com.app.crash;

import android.content.Context;
import android.util.Log;

import com.app.util.MLog;

/**
 * Writes an uncaught exception, with the app's version, to the crash log, then hands it on to
 * the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;
    private String version = "";

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "";
        }
        // Without this check a second init would store this handler as previous, and
        // uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written before the exception is passed on, since the previous handler may end
        // the process.
        MLog.flush("version " + version + "\n" + Log.getStackTraceString(ex));
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
