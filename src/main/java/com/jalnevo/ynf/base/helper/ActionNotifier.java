/*
 * refresh ignores its context and asks the shared RetryHttpManager to resend its pending requests.
 */
package com.jalnevo.ynf.base.helper;

import android.content.Context;

import com.jalnevo.ynf.util.http.RetryHttpManager;

/**
 * 定时触发：重发已用完重试次数的上报请求
 */
public class ActionNotifier {

    public void refresh(Context context) {
        RetryHttpManager.getInstance().retryPendingRequests();
    }
}
