package com.app.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 统计事件
 */
public class StatisticsUtil {

    /**
     * @param needLogin 是否带上登录用户
     * @param eventId   事件编号
     * @param label     事件名称
     */
    public static void onEvent(Context context, boolean needLogin, String eventId, String label) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("label", label);
        MobclickAgent.onEvent(context, eventId, map);
    }
}
