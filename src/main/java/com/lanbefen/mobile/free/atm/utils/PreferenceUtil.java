/*
 * Each call looks up the default SharedPreferences for the given context, then either reads one
 * key with the caller's default or writes one key.
 */
package com.lanbefen.mobile.free.atm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes values in the app's default shared preferences.
 */
public class PreferenceUtil {

    public static long readLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void writeLong(Context context, String key, long value) {
        // apply updates the in-memory copy at once and saves to disk later, so a read made right
        // after already sees the value.
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String readString(Context context, String key, String defValue) {
        // A key stored with another type makes the getter throw ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    public static void writeString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
