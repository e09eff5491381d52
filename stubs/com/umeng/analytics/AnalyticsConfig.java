// Stand-in for UMeng analytics (com.umeng.analytics): the served jars lack setChannel(String); no-op here.
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void setChannel(String channel) {
    }
}
