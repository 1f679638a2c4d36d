/*
 * Reads and writes typed settings in one private SharedPreferences file through a single shared
 * instance. Each call looks the file up again through RuntimeData's context, so that context must
 * be set before any call. The getters without a default fall back to "" or 0 for a missing key.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * The app's key-value settings, in one SharedPreferences file.
 */
public class SPManager {
    private static SPManager instance;

    /**
     * Synchronized, so two threads asking at once still get the same instance.
     */
    public static synchronized SPManager getInstance() {
        if (instance == null) {
            instance = new SPManager();
        }
        return instance;
    }

    /**
     * Fetched on each call rather than cached.
     */
    private SharedPreferences sp() {
        return RuntimeData.getInstance().getContext().getSharedPreferences("kiwi", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }

    public void putString(String key, String value) {
        // apply stores the value in memory at once and writes the file in the background, so a
        // read right after sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        return sp().getLong(key, 0);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * A flag of the signed-in user: the key is prefixed with the user id.
     */
    public boolean getUserIdBoolean(String key, boolean defValue) {
        // The id and key are joined with no separator: user 42 and key "guide" give "42guide", so
        // each user has their own flag.
        return getBoolean(RuntimeData.getInstance().getUserId() + key, defValue);
    }

    public void putUserIdBoolean(String key, boolean value) {
        putBoolean(RuntimeData.getInstance().getUserId() + key, value);
    }
}
