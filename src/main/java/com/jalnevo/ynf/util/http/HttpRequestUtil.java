/*
 * Sends requests through a caller-supplied executeSample, parses the JSON envelope of each reply
 * and routes the result back to the same HttpUtilInterface. Before each send it calls
 * NetFilter.cleanCacheWithUrl for the URL. It builds the headers from YNFApplication.HEADER_LIST
 * and the body as a UTF-8 string. It keeps the returned handle so onCancelButtonPressed can cancel
 * the request. The reply handler reads code, msg and data. The caller's requestSuccess runs first
 * and can consume the reply; otherwise code 200 goes to httpSuccess and any other code to
 * httpFailure. The cached variant can answer from NetFilter without any network call, and it
 * stores the data after a 200 reply.
 */
package com.jalnevo.ynf.util.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.component.common.log.Logger;
import com.jalnevo.ynf.base.YNFApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.app.util.NetFilter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求：把请求交给调用者的 executeSample 发出，解析返回的 {code,msg,data}，再回调调用者
 */
public class HttpRequestUtil implements HttpRequestDelegate {
    private static final String TAG = "HttpRequestUtil";
    /**
     * Used both to encode request bodies and to decode reply bytes, so the charset is the same in
     * both directions.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public interface HttpUtilInterface {
        /**
         * Must issue the request with the given client, headers, entity and handler, and return
         * its handle. A null return is skipped by addRequestHandle.
         */
        RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
                                    ResponseHandlerInterface responseHandler);

        /** 返回 true 表示已处理（如 406 登录失效），不再回调成功或失败 */
        boolean requestSuccess(String url, int code, boolean isLogin, String msg, String data);

        void httpSuccess(String url, int code, String msg, String data);

        void httpFailure(String url, int code, String msg, String data);
    }

    private final HttpUtilInterface callback;
    /**
     * Holds the handles of requests started by this instance. It grows with each send and is
     * emptied only by onCancelButtonPressed.
     */
    private final List<RequestHandle> requestHandles = new ArrayList<RequestHandle>();
    private AsyncHttpClient asyncHttpClient;

    public HttpRequestUtil(HttpUtilInterface callback) {
        this.callback = callback;
        asyncHttpClient = new YnfAsyncHttpClient() {
            @Override
            public AsyncHttpRequest getHttpRequestYNF(DefaultHttpClient client, HttpContext httpContext,
                                                      HttpUriRequest uriRequest, String contentType,
                                                      ResponseHandlerInterface responseHandler, Context context) {
                return getHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
            }
        };
        asyncHttpClient.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
    }

    @Override
    public AsyncHttpRequest getHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                                           HttpUriRequest uriRequest, String contentType,
                                           ResponseHandlerInterface responseHandler, Context context) {
        return null;
    }

    @Override
    public HttpEntity getRequestEntity(String parameter) {
        // A null parameter sends no body. Otherwise the string is sent as-is, encoded as UTF-8, so
        // a JSON string goes out unchanged.
        return parameter == null ? null : new StringEntity(parameter, UTF_8);
    }

    @Override
    public List<RequestHandle> getRequestHandles() {
        return requestHandles;
    }

    @Override
    public Header[] getRequestHeaders() {
        // toArray copies the list while holding the YNFApplication class lock, so each request
        // gets a snapshot. Later changes to the list do not alter headers already passed to a
        // request.
        synchronized (YNFApplication.class) {
            return YNFApplication.HEADER_LIST.toArray(new Header[0]);
        }
    }

    @Override
    public boolean isCancelButtonAllowed() {
        return true;
    }

    @Override
    public void setAsyncHttpClient(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    @Override
    public void addRequestHandle(RequestHandle requestHandle) {
        // Null handles are skipped, so the cancel loop never meets one.
        if (requestHandle != null) {
            requestHandles.add(requestHandle);
        }
    }

    @Override
    public AsyncHttpClient getAsyncHttpClient() {
        return asyncHttpClient;
    }

    /**
     * The overloads without isLogin pass false and no cache field, so their replies are never
     * cached.
     */
    @Override
    public void onRunButtonPressed(String url, String parameter) {
        onRunButtonPressed(url, false, parameter);
    }

    @Override
    public void onRunButtonPressed(String url, boolean isLogin, String parameter) {
        send(url, isLogin, parameter, null);
    }

    /**
     * 带缓存的请求：缓存时间内直接返回上次的数据
     */
    public void onRunButtonPressed(String url, boolean isLogin, String parameter, String fieldString, boolean isCache) {
        // The cache key is the URL path plus the field string. For example, "/api/list?p=1" with
        // field "a" gives the key "/api/list" + "a", so requests that differ only in the query
        // share one entry unless the field tells them apart. When isNetFilterRequest returns
        // false, the stored data is returned at once as code 200 with an empty msg, with no
        // network call. Otherwise the request is sent with the field, so a 200 reply refreshes the
        // entry.
        if (isCache) {
            NetFilter netFilter = new NetFilter(YNFApplication.INSTANCE);
            String path = pathOf(url);
            // A null fieldString becomes empty. The key is then just the path, and send still gets
            // a non-null field, so the reply is stored.
            String field = fieldString == null ? "" : fieldString;
            if (!netFilter.isNetFilterRequest(path, field)) {
                Logger.debug(TAG, Logger.callerInfo() + "cache hit:" + path + field);
                callback.httpSuccess(url, 200, "", netFilter.getCacheData(path + field));
                return;
            }
            send(url, isLogin, parameter, field);
        } else {
            send(url, isLogin, parameter, null);
        }
    }

    private void send(String url, boolean isLogin, String parameter, String cacheField) {
        Logger.debug(TAG, Logger.callerInfo() + "url:" + url + ",parameter:" + parameter);
        // Runs before every send, including a cache miss in the cached variant.
        new NetFilter(YNFApplication.INSTANCE).cleanCacheWithUrl(YNFApplication.INSTANCE, url);
        // The handler carries url, isLogin and cacheField so the reply can be matched and cached.
        // A null cacheField means the reply is never stored.
        RequestHandle handle = callback.executeSample(asyncHttpClient, url, getRequestHeaders(),
                getRequestEntity(parameter), new ResponseHandler(url, isLogin, cacheField));
        addRequestHandle(handle);
    }

    @Override
    public ResponseHandlerInterface getResponseHandler(String url, boolean isLogin, String parameter) {
        // Handlers built here carry no cache field, so their replies are never stored.
        return new ResponseHandler(url, isLogin, null);
    }

    /**
     * First cancels the client's requests tied to the context, then cancels each tracked handle
     * with interruption allowed, and finally empties the list so the handles are not cancelled
     * again.
     */
    public void onCancelButtonPressed(Context context) {
        asyncHttpClient.cancelRequests(context, true);
        for (RequestHandle handle : requestHandles) {
            handle.cancel(true);
        }
        requestHandles.clear();
    }

    private static String pathOf(String url) {
        // Strips the query string: "/a/b?x=1" gives "/a/b", and a URL without '?' is returned
        // whole.
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    private class ResponseHandler extends AsyncHttpResponseHandler {
        private final String url;
        private final boolean isLogin;
        private final String cacheField;

        ResponseHandler(String url, boolean isLogin, String cacheField) {
            this.url = url;
            this.isLogin = isLogin;
            this.cacheField = cacheField;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // A null body becomes empty. An empty or unparseable body ends in the catch and is
            // reported as a failure with the HTTP status and the raw body.
            String body = responseBody == null ? "" : new String(responseBody, UTF_8);
            int code;
            String msg;
            String data;
            try {
                JSONObject envelope = JSON.parseObject(body);
                // getIntValue yields 0 when code is missing, so such a reply is treated as a
                // non-200 code.
                code = envelope.getIntValue("code");
                msg = envelope.getString("msg");
                Object value = envelope.get("data");
                // A string data value is kept as is, and an object or array is serialised again,
                // so callers always receive text. For example, {"data":{"id":1}} gives {"id":1},
                // while {"data":"ok"} gives ok.
                data = value == null ? null : value instanceof String ? (String) value : JSON.toJSONString(value);
            } catch (Exception e) {
                Logger.error(TAG, Logger.callerInfo() + "url:" + url, e);
                callback.httpFailure(url, statusCode, "网络异常", body);
                return;
            }
            Logger.debug(TAG, Logger.callerInfo() + "url:" + url + ",code:" + code + ",msg:" + msg + ",data:" + data);
            // requestSuccess sees every parsed reply, 200 ones included. Returning true skips the
            // caching step and both the success and failure callbacks.
            if (callback.requestSuccess(url, code, isLogin, msg, data)) {
                return;
            }
            if (code == 200) {
                // The time and data are stored under the same path-plus-field key the cached
                // variant reads. This happens only for 200 replies that requestSuccess did not
                // consume.
                if (cacheField != null) {
                    NetFilter netFilter = new NetFilter(YNFApplication.INSTANCE);
                    netFilter.setCacheTime(pathOf(url) + cacheField, System.currentTimeMillis());
                    netFilter.setCacheData(pathOf(url) + cacheField, data);
                }
                callback.httpSuccess(url, code, msg, data);
            } else {
                callback.httpFailure(url, code, msg, data);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Logger.error(TAG, Logger.callerInfo() + "url:" + url + ",statusCode:" + statusCode, error);
            // Transport failures pass the HTTP status, not an envelope code, and a null body stays
            // null instead of becoming empty.
            callback.httpFailure(url, statusCode, "网络异常", responseBody == null ? null : new String(responseBody, UTF_8));
        }
    }
}
