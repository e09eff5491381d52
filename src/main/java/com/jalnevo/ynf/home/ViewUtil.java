package com.jalnevo.ynf.home;

import android.view.View;

/**
 * 成对切换两个 View 的显示
 */
public class ViewUtil {

    /** 显示 shown，隐藏 hidden */
    public static void showAndHide(View shown, View hidden) {
        shown.setVisibility(View.VISIBLE);
        hidden.setVisibility(View.GONE);
    }

    /** 隐藏 hidden，显示 shown */
    public static void hideAndShow(View hidden, View shown) {
        hidden.setVisibility(View.GONE);
        shown.setVisibility(View.VISIBLE);
    }
}
