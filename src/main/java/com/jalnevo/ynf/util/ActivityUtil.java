/*
 * Provides static helpers that forward screen events to ActivityStatistics tracking calls. They
 * also hide the soft keyboard through KeyboardUtils and report request failures through LogUtil
 * under a fixed tag. None of them keep state, so any screen can call them directly.
 */
package com.jalnevo.ynf.util;

import android.app.Activity;
import android.content.Context;

import com.app.util.ActivityStatistics;
import com.app.util.KeyboardUtils;
import com.app.util.LogUtil;

/**
 * 页面上的统计埋点与小操作
 */
public class ActivityUtil {

    private static final String TAG = "ActivityUtil";

    /** 分类页打开某个分类 */
    public static void onOpenCategory(Context context, String categoryId) {
        ActivityStatistics.trackSearchCategory(context, categoryId);
    }

    /** 分类页打开全部商品 */
    public static void onOpenAllGoods(Context context) {
        ActivityStatistics.trackSearchAll(context);
    }

    /** 分类页打开搜索 */
    public static void onOpenSearch(Context context) {
        ActivityStatistics.trackSearchHome(context);
    }

    /** 首页广告点击 */
    public static void trackAdClick(Context context, String pushCode, String code, String detailPage) {
        ActivityStatistics.trackHomeCircleClick(context, pushCode, code, detailPage);
    }

    /** 首页查看全部 */
    public static void trackActivity(Context context) {
        ActivityStatistics.trackHomeAllClick(context);
    }

    public static void hideSoftInput(Activity activity) {
        KeyboardUtils.hideSoftKeyboard(activity);
    }

    /** 上报请求失败 */
    public static void onRequestError(Context context) {
        LogUtil.reportError(context, TAG, "request error");
    }
}
