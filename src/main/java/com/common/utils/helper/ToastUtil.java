/*
 * Shows a Toast with the given text and duration, doing nothing when the context is null;
 * showToast makes the same call.
 */
package com.common.utils.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    public static void show(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }
}
