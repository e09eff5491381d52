/*
 * Static rounding helper that passes a boxed value and a scale straight to NumberUtils.round and
 * returns its result.
 */
package com.jalnevo.ynf.util;

import com.app.util.NumberUtils;

/**
 * 数值取整（实现见 NumberUtils）
 */
public class MathUtils {

    public static double round(Double value, int scale) {
        return NumberUtils.round(value, scale);
    }
}
