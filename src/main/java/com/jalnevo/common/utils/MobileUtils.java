/*
 * Passes phone number checks to PhoneValidator.isValid and returns its result unchanged.
 */
package com.jalnevo.common.utils;

/**
 * 手机号校验（规则见 PhoneValidator）
 */
public class MobileUtils {

    public static boolean isMobileNumber(String mobile) {
        return PhoneValidator.isValid(mobile);
    }
}
