/*
 * Implements DeviceInfoProvider with queries against system services: whether any network is
 * connected, whether the GPS provider is enabled, whether the Wi-Fi radio is on, and the current
 * Wi-Fi SSID. Each call looks the service up again from the given Context and keeps no state.
 */
package com.app.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil2 implements DeviceInfoProvider {

    private static final String TAG = "NetworkState";

    /**
     * Query if the network is available for the calling process.
     * This requires the calling application
     * to have the
     * {@link android.Manifest.permission#ACCESS_NETWORK_STATE} permission.
     *
     * @return true if network is available, false otherwise
     */
    @Override
    public boolean isAvailable(Context ctx) {
        // False is returned for a null context, a missing ConnectivityManager, a failing query or
        // an empty list.
        boolean result = false;

        if (ctx == null) {
            return false;
        }

        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) {
            return false;
        }

        NetworkInfo[] info = null;
        try {
            info = manager.getAllNetworkInfo();
        } catch (Exception e) {
            LogUtil.warnException(TAG, e);
            return false;
        }

        if (info != null) {
            // Stops at the first network in the CONNECTED state; networks that are connecting or
            // suspended do not count.
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Checks only the GPS provider, not network-based location; ctx and the manager are used
     * without null checks.
     */
    @Override
    public boolean isEnabled(Context ctx) {
        boolean result = false;
        LocationManager locationManager =
                (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);


        result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        LogUtil.logDebugMessage(TAG, "result:" + result);

        return result;
    }

    /**
     * Checks the Wi-Fi radio state only, so it is true while Wi-Fi is on even with no network
     * joined.
     */
    @Override
    public boolean isSupported(Context ctx) {
        WifiManager mManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (mManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getName(Context ctx) {
        String result = "";
        WifiManager mManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // Returns "" while Wi-Fi is off. When it is on, the SSID is passed on exactly as getSSID
        // gives it, which can be quoted or an unknown-SSID placeholder.
        if (mManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            WifiInfo info = mManager.getConnectionInfo();
            result = info.getSSID();
        }
        return result;
    }

    // Intentionally empty.
    public static void init() {
    }

}
