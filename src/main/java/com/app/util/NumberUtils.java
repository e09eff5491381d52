/*
 * Does arithmetic on doubles through BigDecimal built from Double.toString, so each value's
 * shortest decimal form is used, then converts the result back to double.
 */
package com.app.util;

import java.math.BigDecimal;

/**
 * 金额等小数的精确四则运算（BigDecimal）
 */
public class NumberUtils {

    /** 除法保留的小数位数 */
    private static final int DIVIDE_SCALE = 10;

    public static double add(double v1, double v2) {
        // Example: add(0.1, 0.2) yields 0.3 rather than plain double's 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double subtract(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double multiply(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double divide(double v1, double v2) {
        // Keeps 10 decimals with half-up rounding; a zero divisor throws ArithmeticException.
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), DIVIDE_SCALE, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /** 四舍五入到 scale 位小数 */
    public static double round(double value, int scale) {
        // round(2.345, 2) gives 2.35 because the string form "2.345" is rounded half up.
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
