// Stand-in for the Alipay SDK (com.alipay.sdk.app): the served AAR cannot run here (it needs its own R and
// androidx), and it is a payment service. This stand-in never takes a payment: payV2 always answers
// "cancelled" (resultStatus 6001). Only a test, from this package, can make it answer something else.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String STATUS_CANCELLED = "6001";

    private static String testResultStatus;

    /**
     * The activity is ignored here, unlike Alipay's PayTask, which uses it to show its payment
     * screens.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payV2 calls answer (null: cancelled). */
    static void setResultStatusForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (testResultStatus != null) {
            result.put("resultStatus", testResultStatus);
            result.put("memo", "");
        } else {
            result.put("resultStatus", STATUS_CANCELLED);
            result.put("memo", "用户取消");
        }
        result.put("result", "");
        return result;
    }

    /** No Alipay SDK is present. */
    public String getVersion() {
        return "";
    }
}
