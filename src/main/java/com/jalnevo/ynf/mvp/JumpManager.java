/*
 * Turns a numeric ad-type string and its detail string into a page jump through
 * JumpIntent.getIntent for the given activity. Bad input and failures inside the jump are logged
 * and swallowed, so callers never get an exception from here.
 */
package com.jalnevo.ynf.mvp;

import android.app.Activity;
import android.text.TextUtils;

import com.component.common.log.Logger;
import com.jalnevo.ynf.server.JumpIntent;

/**
 * app 页面跳转管理
 */

public class JumpManager {

    private static final String TAG = "JumpManager";

    public static void jump(Activity activity, String adTypeDynamic, String adTypeDynamicDetail) {
        Logger.debug(TAG, Logger.callerInfo() + "called with: activity = [" + activity + "], adTypeDynamic = ["
                + adTypeDynamic + "], adTypeDynamicDetail = [" + adTypeDynamicDetail + "]");
        // Does nothing at all when the activity is null or the type string is null or empty.
        if(activity != null && !TextUtils.isEmpty(adTypeDynamic)){
            // -1 means no usable type. A parse failure leaves it in place, so "abc" skips the
            // jump, and so does the input "-1".
            int adType = -1;
            try {
				adType = Integer.parseInt(adTypeDynamic);
			} catch (Exception e) {
				Logger.error(TAG, Logger.callerInfo(), e);
				e.printStackTrace();
			}
            if (adType != -1) {
                // Exceptions thrown while building or starting the jump are caught here and only
                // logged.
                try {
                    JumpIntent.getIntent(activity, adType, adTypeDynamicDetail);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, Logger.callerInfo(), e);
                }
            }
        }
    }
}
