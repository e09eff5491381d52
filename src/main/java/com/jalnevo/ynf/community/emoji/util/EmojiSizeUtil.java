/*
 * Converts dp to whole pixels by the screen density.
 */
package com.jalnevo.ynf.community.emoji.util;

import android.content.Context;

/**
 * 表情盘的尺寸换算
 */
public class EmojiSizeUtil {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 100 dp at density 2.625 is 262.5, giving
        // 263.
        return (int) (dpValue * scale + 0.5f);
    }
}
