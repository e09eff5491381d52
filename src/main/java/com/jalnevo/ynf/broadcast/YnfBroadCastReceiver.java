/*
 * Reduces an incoming Intent to an action string and a data object for subclasses. An extra named
 * action overrides the intent's own action. The data is the extra named data, or null when the
 * intent has no extras.
 */
package com.jalnevo.ynf.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 页面基类的广播接收：把广播的 action 和附带的 data 交给页面。
 * 应用自己的广播（TestCustomBroadCast）在附加项 action 里带具体动作（如 ACTION_WEIXIN_PAY_CONFIRM）
 */
public abstract class YnfBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the action extra falls back to getAction; if the extra is present but
        // not a string, the result is null.
        String action = intent.hasExtra("action") ? intent.getStringExtra("action") : intent.getAction();
        onBroadcastReceived(action, intent.getExtras() == null ? null : intent.getExtras().get("data"));
    }

    public abstract void onBroadcastReceived(String action, Object data);
}
