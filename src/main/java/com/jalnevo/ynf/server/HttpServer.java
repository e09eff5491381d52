/*
 * Static helpers that send POST requests to report and account endpoints under `PROTOCOL_MOBILE`,
 * all through the `RetryHttpManager` singleton. Each call passes a URL, a parameter string and a
 * `RequestCallback2`. The manager calls back into `executeSample` with the headers and entity it
 * built, and that method issues the actual POST. The outcome then arrives in `success` or `fail`.
 * Only the device report forwards response data elsewhere, to `AppMessageHandler`. Logout appends
 * an extra header, and the payment notification updates local login state before sending.
 */
package com.jalnevo.ynf.server;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.mvp.HeaderUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.util.http.AppMessageHandler;
import com.jalnevo.ynf.util.http.RetryHttpManager;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpServer {

    private static final String TAG = "HttpServer";

    /**
     * On success the response data is wrapped in a `Message` with `what` set to 0 and sent to the
     * `AppMessageHandler` singleton. Failures are only logged.
     */
    public static void reportDeviceInfo(String params) {
        final String url = YNFApplication.PROTOCOL_MOBILE + "/report/onstart";
        Logger.debug(TAG, Logger.getCallerInfo() + "url:" + url + ",params:" + params);
        RetryHttpManager.getInstance().sendRequest(url, params, new RetryHttpManager.RequestCallback2() {

            @Override
            public void success(String url, int statusCode, String msg, String data) {
                Logger.debug(TAG, "reportDeviceInfo." + Logger.getCallerInfo() + "called with: url = [" + url + "], code = [" + statusCode + "], msg = [" + msg + "], data = [" + data + "]");
                Message message = new Message();
                message.obj = data;
                message.what = 0;
                AppMessageHandler.getInstance().sendMessage(message);
            }

            @Override
            public void fail(String url, int statusCode, String errorMsg, String returnedData) {
                Logger.debug(TAG, "reportDeviceInfo." + Logger.getCallerInfo() + "called with: url = [" + url + "], code = [" + statusCode + "], msg = [" + errorMsg + "], data = [" + returnedData + "]");
                // The raw failure body is written to the logcat only when it is non-empty.
                if (!StringUtils.isEmpty(returnedData)) {
                    Log.d(TAG, returnedData);
                }
            }

            @Override
            public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
                // Posts with a null `Context` and a null content type, so the request is not
                // grouped under any `Context` for cancellation in `AsyncHttpClient`.
                return client.post(null, URL, headers, entity, null, responseHandler);
            }
        });
    }

    /**
     * Sends without acting on the result: both `success` and `fail` are empty.
     */
    public static void reportRegistrationId(String params) {
        String urlString = YNFApplication.PROTOCOL_MOBILE + "/report/registration";
        RetryHttpManager.getInstance().sendRequest(urlString, params, new RetryHttpManager.RequestCallback2() {
            @Override
            public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
                return client.post(null, URL, headers, entity, null, responseHandler);
            }

            @Override
            public void success(String url, int statusCode, String msg, String data) {
            }

            @Override
            public void fail(String url, int statusCode, String errorMsg, String returnedData) {
            }
        });
    }

    /**
     * The caller supplies the whole callback, so the caller also decides how the request is
     * executed in `executeSample`.
     */
    public static void getPushDataDetail(String param, RetryHttpManager.RequestCallback2 requestCallback2) {
        String urlString = YNFApplication.PROTOCOL_MOBILE + "/pushmessage/getdetail";
        RetryHttpManager.getInstance().sendRequest(urlString, param, requestCallback2);
    }

    /**
     * Does nothing when no header is given, so no logout request is sent without it.
     */
    public static void loginOut(Header mHeader, String params) {
        if (mHeader == null) {
            return;
        }
        final String url_login_out = YNFApplication.PROTOCOL_MOBILE + "/user/logout";
        final RetryHttpManager requestManager = RetryHttpManager.getInstance();
        Logger.debug(TAG, Logger.getCallerInfo() + "url_login_out:" + url_login_out + ",params:" + params);
        requestManager.sendRequest(url_login_out, params, new RetryHttpManager.RequestCallback2() {

            @Override
            public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
                Logger.debug(TAG, Logger.getCallerInfo() + "called with: client = [" + client + "], URL = [" + URL + "], entity = [" + entity + "], responseHandler = [" + responseHandler + "]");
                // The supplied headers become a list, `mHeader` is appended, and the list is
                // turned back into an array. When the list is longer than the original array,
                // `toArray` returns a new, larger array rather than filling the old one.
                List<Header> list = HeaderUtil.toList(headers);
                list.add(mHeader);
                headers = list.toArray(headers);

                return client.post(null, URL, headers, entity, null, responseHandler);
            }

            @Override
            public void success(String url, int statusCode, String msg, String data) {
                Logger.debug(TAG, Logger.getCallerInfo() + "called with: url = [" + url + "], code = [" + statusCode + "], msg = [" + msg + "], data = [" + data + "]");
            }

            @Override
            public void fail(String url, int statusCode, String errorMsg, String returnedData) {
                Logger.debug(TAG, Logger.getCallerInfo() + "called with: url = [" + url + "], code = [" + statusCode + "], msg = [" + errorMsg + "], data = [" + returnedData + "]");
            }
        });
    }

    /**
     * `updateUserToOlder` runs before the request is queued, so local user state changes whatever
     * the server answers; the callbacks ignore the result.
     */
    public static void paySucceed(final String params, final Activity activity) {
        Logger.debug(TAG, Logger.getCallerInfo() + "params:" + params);
        String urlString = YNFApplication.PROTOCOL_MOBILE + "/notify/paySync";
        RetryHttpManager retryHttpManager = RetryHttpManager.getInstance();
        LoginService.updateUserToOlder(YNFApplication.INSTANCE);
        retryHttpManager.sendRequest(urlString, params, new RetryHttpManager.RequestCallback2() {
            @Override
            public void success(String url, int statusCode, String msg, String data) {
            }

            @Override
            public void fail(String url, int statusCode, String errorMsg, String returnedData) {
            }

            @Override
            public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
                return client.post(null, URL, headers, entity, null, responseHandler);
            }
        });
    }

}
