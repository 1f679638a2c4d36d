package com.app.util;

import android.content.Context;
import android.util.Log;

import com.app.model.RuntimeData;

import java.io.FileWriter;

public class MLog {
    /**
     * Whether the build is a debug one: debug-only notices are shown.
     */
    public static boolean debug = false;

    /**
     * A record of the call flow: logged under "record".
     */
    public static void r(String msg) {
        r("record", msg);
    }

    public static void r(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e("MLog", msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i("MLog", msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Writes the text to the log and appends it to crash.log in the app's files folder.
     */
    public static void flush(String text) {
        Log.e("MLog", text);
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(new java.io.File(context.getFilesDir(), "crash.log"), true)) {
            writer.write(text);
        } catch (Exception e) {
            Log.e("MLog", "flush", e);
        }
    }
}
