/*
 * Adapts a page's RequestListener to HttpRequestUtil. Each send goes through the one
 * HttpRequestUtil created in the constructor, and each HttpUtilInterface callback is forwarded
 * one-to-one to the listener. The page issues the HTTP call itself in startRequest.
 * handleLoginRequired sees each parsed reply first, and the rest go to onRequestSuccess or
 * onRequestFailure. Only the two non-cached send overloads are offered.
 */
package com.jalnevo.ynf.util.net;

import com.jalnevo.ynf.util.http.HttpRequestUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * FragmentActivityBase / YNFFragmentBase 的请求客户端：请求由 HttpRequestUtil 发出，结果转给 RequestListener
 */
public class RequestClient implements HttpRequestUtil.HttpUtilInterface {

    /**
     * 发请求的页面
     */
    public interface RequestListener {
        /** 由页面用 client 发出请求（get/post） */
        RequestHandle startRequest(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
                                   ResponseHandlerInterface responseHandler);

        /** 返回 true 表示已处理（406 登录失效），不再回调成功或失败 */
        boolean handleLoginRequired(String url, int statusCode, boolean needLogin, String param, String response);

        void onRequestSuccess(String url, int statusCode, String msg, String data);

        void onRequestFailure(String url, int statusCode, String msg, String data);
    }

    private final RequestListener listener;
    /**
     * Created with this object as its callback, so replies come back through the overrides below.
     */
    private final HttpRequestUtil httpRequestUtil;

    public RequestClient(RequestListener listener) {
        this.listener = listener;
        this.httpRequestUtil = new HttpRequestUtil(this);
    }

    /**
     * Without needLogin, requests go out with isLogin false.
     */
    public void send(String url, String param) {
        httpRequestUtil.onRunButtonPressed(url, param);
    }

    public void send(String url, boolean needLogin, String param) {
        httpRequestUtil.onRunButtonPressed(url, needLogin, param);
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
                                       ResponseHandlerInterface responseHandler) {
        return listener.startRequest(client, url, headers, entity, responseHandler);
    }

    @Override
    public boolean requestSuccess(String url, int code, boolean isLogin, String msg, String data) {
        // isLogin reaches the listener as needLogin and msg reaches it as param, so param holds
        // the server message, not the request body, and response holds the data text.
        return listener.handleLoginRequired(url, code, isLogin, msg, data);
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        listener.onRequestSuccess(url, code, msg, data);
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        listener.onRequestFailure(url, code, msg, data);
    }
}
