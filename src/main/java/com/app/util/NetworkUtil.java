/*
 * Three static names that all give the same answer by calling isAvailable on one shared
 * NetworkUtil2 instance created at class load.
 */
package com.app.util;

import android.content.Context;

/**
 * 网络是否可用（静态入口，实现见 NetworkUtil2）
 */
public class NetworkUtil {

    private static final NetworkUtil2 NETWORK = new NetworkUtil2();

    public static boolean isAvailable(Context context) {
        return NETWORK.isAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return NETWORK.isAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NETWORK.isAvailable(context);
    }
}
