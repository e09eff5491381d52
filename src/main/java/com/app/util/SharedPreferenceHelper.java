/*
 * Wraps one private SharedPreferences file, opened by name in the constructor, and reads or writes
 * single values in it. Each getter returns the stored value or the caller's fallback, and each put
 * commits at once.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference封装
 */
public class SharedPreferenceHelper {
    private SharedPreferences prefs;

    public SharedPreferenceHelper(Context context, String key) {
        prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public String getString(String key,String token) {
        token = prefs.getString(key, token);
        return token;
    }

    public int getInt(String key, int type) {
        return prefs.getInt(key, type);
    }

    public boolean getBoolean(String key, boolean type) {
        return prefs.getBoolean(key, type);
    }

    /**
     * The fallback is unboxed before the lookup, so passing a null token throws
     * NullPointerException.
     */
    public Long getLong(String key, Long token) {
        token = prefs.getLong(key, token);
        return token;
    }

    /**
     * commit writes synchronously. Its success flag is discarded by all four put methods, while
     * clearAll returns it.
     */
    public void putString2(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void putLong2(String key, Long value) {
        prefs.edit().putLong(key, value).commit();
    }


    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean clearAll() {
        return prefs.edit().clear().commit();
    }
}
