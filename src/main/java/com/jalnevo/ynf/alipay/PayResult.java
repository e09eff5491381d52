/*
 * Copies the three known entries of a payment result map into a small value object. Keys other
 * than resultStatus, result and memo are ignored, and a null map leaves all fields null.
 */
package com.jalnevo.ynf.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果（同支付宝 SDK 示例中的 PayResult：解析 PayTask.payV2 返回的 Map）。
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Keys are matched exactly, so a missing or differently cased key leaves its field null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        // Null fields print as the word null inside their braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * 9000 支付成功，8000 处理中，4000 支付失败，6001 用户取消，6002 网络错误
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
