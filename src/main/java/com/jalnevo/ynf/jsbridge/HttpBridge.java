/*
 * Lets a whitelisted web page make GET or POST calls through the app's HttpRequestUtil and get the
 * reply back as a JavaScript handler call. request checks the page and target hosts, parses the
 * JSON argument, then builds a one-off HttpUtilInterface whose executeSample issues the call and
 * whose success and failure callbacks answer the page. Each call creates its own HttpRequestUtil,
 * so calls share no request state.
 */
package com.jalnevo.ynf.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.component.common.log.Logger;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.setting.WebsSettingHelper;
import com.jalnevo.ynf.util.http.HttpRequestUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 页面的 YNF.http.get / YNF.http.post：用客户端的网络请求（同样的请求头、登录信息）访问接口。
 * data：{"url":"/接口路径（相对 PROTOCOL_MOBILE）或完整地址","params":{...},"onSuccess":"页面方法名","onFail":"页面方法名"}
 * get 把 params 放在查询串，post 把 params 作为 JSON 请求体。
 * 成功：webView.callHandler(onSuccess, 返回的 data)；失败：webView.callHandler(onFail, {"code","msg","data"})。
 */
public class HttpBridge {
    private static final String TAG = "HttpBridge";

    public static void get(Context context, String data, BridgeWebView webView) {
        request(context, data, webView, false);
    }

    public static void post(Context context, String data, BridgeWebView webView) {
        request(context, data, webView, true);
    }

    private static void request(final Context context, String data, final BridgeWebView webView, final boolean isPost) {
        Logger.debug(TAG, Logger.callerInfo() + "post:" + isPost + ",data:" + data);
        // When the calling page's own URL is not on the whitelist, nothing happens, not even an
        // error reply.
        if (!WebsSettingHelper.isInWhiteList(webView.getUrl())) {
            return;
        }
        JSONObject json = JSON.parseObject(data);
        String url = json.getString("url");
        // A URL that does not start with http, ignoring case, is treated as a path on
        // PROTOCOL_MOBILE, for example /goods/list; absolute URLs must be whitelisted too. A
        // missing url key throws NullPointerException here.
        if (!url.toLowerCase().startsWith("http")) {
            url = YNFApplication.PROTOCOL_MOBILE + url;
        } else if (!WebsSettingHelper.isInWhiteList(url)) {
            Logger.debug(TAG, Logger.callerInfo() + "host not allowed:" + url);
            return;
        }
        final Object params = json.get("params");
        final String onSuccess = json.getString("onSuccess");
        final String onFail = json.getString("onFail");

        HttpRequestUtil http = new HttpRequestUtil(new HttpRequestUtil.HttpUtilInterface() {
            @Override
            public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
                                               ResponseHandlerInterface responseHandler) {
                // POST sends the entity HttpRequestUtil built from the body. GET instead turns
                // each entry of a params object into a string query value, for example {"page":1}
                // gives page=1, and ignores params that are not an object.
                if (isPost) {
                    return client.post(context, url, headers, entity, null, responseHandler);
                }
                RequestParams requestParams = new RequestParams();
                if (params instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                        requestParams.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
                return client.get(context, url, headers, requestParams, responseHandler);
            }

            @Override
            public boolean requestSuccess(String url, int code, boolean isLogin, String msg, String data) {
                // Returns false for every code, unlike BaseActivity, which takes over 406.
                return false;
            }

            @Override
            public void httpSuccess(String url, int code, String msg, String data) {
                // The raw data string goes to the page's onSuccess handler.
                answer(webView, onSuccess, data);
            }

            @Override
            public void httpFailure(String url, int code, String msg, String data) {
                // Failure replies always carry code, msg and data, for example
                // {"code":500,"msg":"...","data":"..."}.
                JSONObject result = new JSONObject();
                result.put("code", code);
                result.put("msg", msg);
                result.put("data", data);
                answer(webView, onFail, result.toJSONString());
            }
        });
        String body = null;
        // Only POST has a body: a string params value is sent as it is, anything else is
        // serialized to JSON, and GET passes null.
        if (isPost && params != null) {
            body = params instanceof String ? (String) params : JSON.toJSONString(params);
        }
        http.onRunButtonPressed(url, body);
    }

    private static void answer(BridgeWebView webView, String function, String data) {
        // Without a handler name the reply is dropped, and the page's handler is called with no
        // callback of its own.
        if (TextUtils.isEmpty(function)) {
            return;
        }
        webView.callHandler(function, data, null);
    }
}
