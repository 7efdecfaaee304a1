/*
 * Static getters and setters over one private SharedPreferences file. The file is looked up
 * through the application context on every call, and each setter saves with apply(), so a value
 * can be read back at once in this process while the disk write finishes later.
 */
package com.syneren.book.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syneren.android.util.AppContext;

/**
 * App settings and small states kept in SharedPreferences ("app_config"). getInt(key) and
 * getLong(key) answer -1 for a key that was never written.
 */
public class AppConfig {

    private static final String PREFS_NAME = "app_config";

    private static SharedPreferences getPrefs() {
        // MODE_PRIVATE keeps the file to this app; Android caches the instance per name, so this
        // lookup on every call stays cheap.
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        // A stored -1 looks the same as a key that was never written.
        return getInt(key, -1);
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        // apply() returns before the disk write, and a following getInt in this process already
        // sees the new value.
        getPrefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getPrefs().getLong(key, -1L);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    /**
     * null for a key that was never written.
     */
    public static String getString(String key) {
        return getPrefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        // A null value has the same effect as remove(key).
        getPrefs().edit().putString(key, value).apply();
    }

    /**
     * After removal, the getters return their defaults again.
     */
    public static void remove(String key) {
        getPrefs().edit().remove(key).apply();
    }
}
