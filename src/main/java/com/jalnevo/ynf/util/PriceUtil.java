/*
 * Static money arithmetic that forwards multiply and add on two doubles to NumberUtils without
 * changing the arguments.
 */
package com.jalnevo.ynf.util;

import com.app.util.NumberUtils;

/**
 * 金额计算（实现见 NumberUtils）
 */
public class PriceUtil {

    public static double multiply(double v1, double v2) {
        return NumberUtils.multiply(v1, v2);
    }

    public static double add(double v1, double v2) {
        return NumberUtils.add(v1, v2);
    }
}
