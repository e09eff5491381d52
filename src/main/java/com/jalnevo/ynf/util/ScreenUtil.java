/*
 * Returns the current display width in pixels, read from the context's resources.
 */
package com.jalnevo.ynf.util;

import android.content.Context;

/**
 * 屏幕宽度
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
