/*
 * Static facade over SharedPreferenceUtil. Every method passes its context, preferences name and
 * key or object through unchanged and returns whatever that call returns. Several methods are
 * aliases with identical bodies, such as saveObject and putObject, getObject and readObject, and
 * getString and readString, so callers can use either name. Each typed getter, and each of put,
 * putValue and save, maps to one getPref or putPref call chosen by parameter type.
 */
package com.jalnevo.ynf.util;

import android.content.Context;

import com.app.util.SharedPreferenceUtil;

/**
 * SharedPreferences 读写（实现见 SharedPreferenceUtil）
 */
public class PrefUtils {

    public static void saveObject(Context context, String prefsName, Object object) {
        SharedPreferenceUtil.putObject(context, prefsName, object);
    }

    public static void putObject(Context context, String prefsName, Object object) {
        SharedPreferenceUtil.putObject(context, prefsName, object);
    }

    public static Object getObject(Context context, String prefsName, Class<?> cls) {
        return SharedPreferenceUtil.getObject(context, prefsName, cls);
    }

    /**
     * The prefix variant calls getObjectWithPrefix instead of getObject and passes the prefix
     * through as given.
     */
    public static Object getObject(Context context, String prefsName, Class<?> cls, String prefix) {
        return SharedPreferenceUtil.getObjectWithPrefix(context, prefsName, cls, prefix);
    }

    public static Object readObject(Context context, String prefsName, Class<?> cls) {
        return SharedPreferenceUtil.getObject(context, prefsName, cls);
    }

    public static String getString(Context context, String prefsName, String key) {
        return SharedPreferenceUtil.getPrefString(context, prefsName, key);
    }

    public static String readString(Context context, String prefsName, String key) {
        return SharedPreferenceUtil.getPrefString(context, prefsName, key);
    }

    /**
     * No default value is passed, so the result for a missing key is whatever SharedPreferenceUtil
     * returns, not a value chosen here.
     */
    public static int getInt(Context context, String prefsName, String key) {
        return SharedPreferenceUtil.getPrefInt(context, prefsName, key);
    }

    public static long getLong(Context context, String prefsName, String key) {
        return SharedPreferenceUtil.getPrefLong(context, prefsName, key);
    }

    public static boolean readBoolean(Context context, String prefsName, String key) {
        return SharedPreferenceUtil.getPrefBoolean(context, prefsName, key);
    }

    /**
     * put, putValue and save differ only in the value type, and that type selects the int, long or
     * boolean overload of putPref.
     */
    public static void put(Context context, String prefsName, String key, int value) {
        SharedPreferenceUtil.putPref(context, prefsName, key, value);
    }

    public static void putValue(Context context, String prefsName, String key, long value) {
        SharedPreferenceUtil.putPref(context, prefsName, key, value);
    }

    public static void save(Context context, String prefsName, String key, boolean value) {
        SharedPreferenceUtil.putPref(context, prefsName, key, value);
    }
}
