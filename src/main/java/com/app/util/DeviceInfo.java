/*
 * Reads screen metrics from the context's resources and version data from this package's
 * PackageInfo. The short and long side methods take the min and max of width and height, so their
 * results do not change with orientation, and getScreenSize joins them as "short*long". A failed
 * package lookup is logged and yields 0 or an empty string.
 */
package com.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与应用版本
 */
public class DeviceInfo {

    private static final String TAG = "DeviceInfo";

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    /** 屏幕短边（竖屏宽度） */
    public static int getScreenShortSide(Context context) {
        DisplayMetrics dm = getMetrics(context);
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** 屏幕长边（竖屏高度） */
    public static int getScreenLongSide(Context context) {
        DisplayMetrics dm = getMetrics(context);
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static float getScreenDensity(Context context) {
        return getMetrics(context).density;
    }

    /** "宽*高" */
    public static String getScreenSize(Context context) {
        // A 2340x1080 landscape screen still gives "1080*2340".
        return getScreenShortSide(context) + "*" + getScreenLongSide(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 is also what comes back when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package fields, which include both version values.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.warnException(TAG, e);
            return null;
        }
    }
}
