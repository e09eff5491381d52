/*
 * Returns the Android release string from Build.VERSION.RELEASE.
 */
package com.common.utils.system;

import android.os.Build;

/**
 * 系统信息
 */
public class SystemUtils {

    /** 系统版本号，如 "9" */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
