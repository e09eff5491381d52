/*
 * Accepts any non-null string of 11 or more characters, whatever they are.
 */
package com.jalnevo.common.utils;

import android.text.TextUtils;

public class PhoneValidator {
    public static boolean isValid(String phone) {
        if(TextUtils.isEmpty(phone)){
            return false;
        }
        return phone.length()>=11;
    }
}
