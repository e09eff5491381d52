/*
 * A started, unbindable Android service that logs each lifecycle callback. onStartCommand reads
 * the intent's action, and for the report-on-start action it reads and logs the "param" string
 * extra. It always returns START_STICKY. reportDeviceInfo passes its params to
 * HttpApi.reportOnstart together with a RequestManager and a callback that this service instance
 * keeps for its lifetime. That callback only logs success, failure or cookie expiry.
 */
package com.jalnevo.ynf.mvp.engine;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.component.infrastructure.net.RequestCallback;
import com.component.infrastructure.net.RequestManager;
import com.jalnevo.ynf.mvp.HttpApi;

/**
 * 后台服务
 */
public class BackgroundTaskService extends Service {
    /**
     * Action value that selects the only case in onStartCommand's switch.
     */
    public static final String ACTION_REPORT_ON_START = "com.jalnevo.ynf.action.REPORT_ON_START";

    private static final String TAG = "BackgroundTaskService";

    /**
     * Created once per service instance and reused for every report sent through reportDeviceInfo.
     */
    private final RequestManager requestManager = new RequestManager();
    private final ReportDeviceCallback reportDeviceCallback = new ReportDeviceCallback();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, Logger.getCallerInfo());
        // Returning null means clients cannot bind, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, Logger.getCallerInfo());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may pass a null intent when it restarts a sticky service, so the intent is
        // checked before it is read.
        if (intent != null) {
            String action = intent.getAction();
            Logger.debug(TAG, Logger.getCallerInfo() + "action:" + action);
            // A null or empty action returns early, which also keeps the switch from running on a
            // null string and throwing NullPointerException.
            if (TextUtils.isEmpty(action))
                return Service.START_STICKY;

            switch (action) {
                case ACTION_REPORT_ON_START:
                    String param = intent.getStringExtra("param");
                    Logger.debug(TAG, Logger.getCallerInfo() + "param:" + param);
                    break;
            }
        }

        // START_STICKY asks the system to recreate the service if its process is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, Logger.getCallerInfo());
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug(TAG, Logger.getCallerInfo());
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.debug(TAG, Logger.getCallerInfo());
        super.onRebind(intent);
    }

    private void reportDeviceInfo(Application application, String params) {
        Logger.debug(TAG, Logger.getCallerInfo() + "called with: application = ["
                + application + "], params = [" + params + "]");

        HttpApi.reportOnstart(application, requestManager, reportDeviceCallback, params);
    }

    @SuppressWarnings("ALL")
    private class ReportDeviceCallback extends AbstractRequestCallback {
        @Override
        public void onSuccess(ApiResponse response) {
            Logger.debug(TAG, Logger.getCallerInfo() + "apiResponse:" + response);
        }

        @Override
        public void onFail(int resultCode, String errorMessage) {
            super.onFail(resultCode, errorMessage);

            Logger.debug(TAG, Logger.getCallerInfo() + "called with: resultCode = ["
                    + resultCode + "], errorMessage = [" + errorMessage + "]");
        }

        @Override
        public void onCookieExpired(int resultCode, String errorMessage) {
            super.onCookieExpired(resultCode, errorMessage);

            Logger.debug(TAG, Logger.getCallerInfo());
        }
    }

    /**
     * Adapter that gives empty onFail and onCookieExpired bodies, so subclasses only override what
     * they need; onSuccess stays abstract.
     */
    abstract static class AbstractRequestCallback<T> implements RequestCallback<T> {
        @Override
        public void onFail(int resultCode, String errorMessage) {
        }

        @Override
        public void onCookieExpired(int resultCode, String errorMessage) {
        }

        public abstract void onSuccess(ApiResponse<T> apiResponse);
    }
}
