/*
 * Reads values from the app's manifest meta-data and starts the package installer for an APK file.
 * getChannel, getConfigValue and readValue all go through getMetaData, which asks the
 * PackageManager for this package's ApplicationInfo with GET_META_DATA. A failed lookup or absent
 * meta-data falls back to an empty string, zero or the build flavor.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.jalnevo.ynf.AppConfig;

import java.io.File;

/**
 * 渠道和清单 meta-data 配置
 */
public class ChannelUtil {

    /** 渠道号：清单 meta-data UMENG_CHANNEL，没有时为构建的渠道 */
    public static String getChannel(Context context) {
        String channel = getConfigValue(context, "UMENG_CHANNEL");
        return StringUtils.isEmpty(channel) ? AppConfig.FLAVOR : channel;
    }

    public static String getConfigValue(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // String.valueOf returns non-string meta-data as text, so an integer entry 123 reads as
        // "123"; a missing key gives an empty string.
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static int readValue(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Bundle.getInt returns the default 0 when the key is missing or holds a non-integer value
        // such as a string.
        return metaData == null ? 0 : metaData.getInt(key, 0);
    }

    /** 页面还在时才提示（已 finish 但未销毁的页面仍可提示，如注销成功后的提示） */
    public static boolean isAlive(Context context) {
        // A non-Activity context always counts as alive; an Activity counts until it is destroyed,
        // so a page that is only finishing still gets the prompt.
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the install screen start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
