/*
 * Shows a short Toast with the given text.
 */
package com.jalnevo.ynf.home;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class HideKey {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
