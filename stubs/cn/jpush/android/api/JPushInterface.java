// Stand-in for the JPush client SDK (cn.jpush.android.api): not served (io.github.jpush is the server SDK) and
// it registers the device with JPush servers. Nothing is registered here, so the registration id is empty.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Does nothing here, unlike JPush's init, which starts its push service.
     */
    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
