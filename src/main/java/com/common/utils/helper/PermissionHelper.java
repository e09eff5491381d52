/*
 * Requests runtime permissions and routes the outcome to a callback. requestPermissions asks only
 * for permissions not yet granted and calls back at once when none are missing. Otherwise it parks
 * the callback in a static map under the request code. The Activity must pass its
 * onRequestPermissionsResult arguments to onRequestPermissionsResult or handleResult, which
 * removes the callback and fires exactly one of its two methods.
 */
package com.common.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已全部授予时直接回调，否则向系统申请，结果由 Activity.onRequestPermissionsResult 转交回来。
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /** requestCode -> 等待结果的回调 */
    private static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<PermissionCallback>();

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions,
                                          PermissionCallback callback) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            // Example: with CAMERA already granted and storage not, only storage is requested.
            if (!hasPermission(activity, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }
        // A second request with the same code before the first result replaces the earlier
        // callback.
        pendingCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before calling back, so a repeated result for the same code is ignored.
        pendingCallbacks.remove(requestCode);
        // An empty result array, as when the request is interrupted, counts as denied; otherwise
        // every entry must be granted.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
