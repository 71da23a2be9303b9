/*
 * Static helpers over one private SharedPreferences file, fetched through BaseApp's application
 * context on every call, so BaseApp must already have set that context. Writes use apply: the
 * in-memory value changes at once, and the disk write happens in the background.
 */
package com.solsabex.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用级 SharedPreferences 读写.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "app_preferences";

    public static SharedPreferences getInstance() {
        return BaseApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(String key) {
        // Returns null for a missing key, unlike BaseApp.getUserInfo, which reads with an
        // empty-string default.
        return getInstance().getString(key, null);
    }

    public static void setStringValue(String key, String value) {
        getInstance().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        // A missing key reads as 0.
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return getInstance().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        getInstance().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getInstance().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        getInstance().edit().putBoolean(key, value).apply();
    }

    public static long getLongValue(String key) {
        return getInstance().getLong(key, 0L);
    }

    public static void setLongValue(String key, long value) {
        getInstance().edit().putLong(key, value).apply();
    }
}
