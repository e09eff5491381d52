/*
 * Passes object reads from a named SharedPreferences file straight to
 * SharedPreferenceUtil.getObject.
 */
package com.app.util;

import android.content.Context;

/**
 * 读取保存在 SharedPreferences 中的对象（实现见 SharedPreferenceUtil）
 */
public class PreferenceUtil {

    public static Object getObject(Context context, String prefsName, Class<?> cls) {
        return SharedPreferenceUtil.getObject(context, prefsName, cls);
    }
}
