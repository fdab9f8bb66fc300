package com.prilaren.startlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one preference store: the default shared preferences, the same file the settings
 * screen writes. init must run once at start (the Application does it) before any get or put.
 */
public class PrefUtils {
    private static SharedPreferences sPref;

    public static void init(Context context) {
        sPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPref.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sPref.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sPref.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sPref.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sPref.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sPref.edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sPref.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sPref.edit().putString(key, value).apply();
    }
}
