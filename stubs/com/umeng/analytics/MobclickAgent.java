// Stand-in for UMeng analytics (com.umeng.analytics): the served jars lack AnalyticsConfig.setChannel and the
// SDK reports usage to UMeng servers. All calls are no-ops here.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void reportError(Context context, String error) {
    }
}
