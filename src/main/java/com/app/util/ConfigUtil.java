/*
 * Stores server-delivered string settings in one private SharedPreferences file reached through
 * the application instance, and parses the theme setting from JSON into a ThemeModel on each call.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.apptheme.ThemeModel;

/**
 * 服务器下发的配置（字典、主题、环境配置）
 */
public class ConfigUtil {
    private static final String PREFS_NAME = "com.yujiahui.ynf.config";

    public static String getString(String key) {
        // A missing key reads as an empty string, which getThemeModel treats as no theme.
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs().edit().putString(key, value).apply();
    }

    /** 主题配置，没有下发时为 null */
    public static ThemeModel getThemeModel() {
        String json = getString(SharedPreferenceUtil.appThemePrefsName);
        return StringUtils.isEmpty(json) ? null : JSON.parseObject(json, ThemeModel.class);
    }

    private static SharedPreferences prefs() {
        return YNFApplication.INSTANCE.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
