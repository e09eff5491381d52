/*
 * Returns the device clock in milliseconds; the context argument is not used.
 */
package com.jalnevo.ynf.home;

import android.content.Context;

/**
 * 倒计时用的当前时间（毫秒），与 DateUtil 的倒计时一致取本机时间
 */
public class ServerTimeProvider {

    public long getServerTime(Context context) {
        return System.currentTimeMillis();
    }
}
