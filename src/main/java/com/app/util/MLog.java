package com.app.util;

import android.content.Context;
import android.util.Log;

import com.app.model.RuntimeData;

import java.io.FileWriter;

public class MLog {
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
