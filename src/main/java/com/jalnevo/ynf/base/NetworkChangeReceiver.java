/*
 * Forwards each broadcast's resolved action and data to the activity's onMessage. It holds that
 * activity strongly for as long as the receiver lives.
 */
package com.jalnevo.ynf.base;

import com.jalnevo.ynf.broadcast.YnfBroadCastReceiver;

/**
 * FragmentActivityBase 的广播接收（网络变化、应用自己的广播），交给页面的 onMessage
 */
public class NetworkChangeReceiver extends YnfBroadCastReceiver {
    private final FragmentActivityBase activity;

    public NetworkChangeReceiver(FragmentActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onBroadcastReceived(String action, Object data) {
        activity.onMessage(action, data);
    }
}
