/*
 * Routes bridge URLs to BridgeWebView and leaves all other URLs to the default WebViewClient
 * handling.
 */
package com.jalnevo.ynf.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.component.common.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * BridgeWebView 的 WebViewClient：拦截 ynfjbscheme:// 桥消息，页面加载完成时注入桥脚本。
 * 页面覆写 shouldOverrideUrlLoading 时需自己处理这两个地址（各页面都是这样做的），覆写 onPageFinished 时要调用 super。
 */
public class BridgeWebViewClient extends WebViewClient {
    private static final String TAG = "BridgeWebViewClient";
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Undoes the page's encodeURIComponent escaping so handlerReturnData gets plain JSON;
            // if decoding throws the unsupported-encoding error, the raw URL is used.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, Logger.callerInfo() + "url:" + url, e);
        }
        // Checked before SCHEME because every return URL also starts with SCHEME.
        if (url.startsWith(BridgeWebView.RETURN_DATA)) {
            webView.handlerReturnData(url);
            return true;
        }
        if (url.startsWith(BridgeWebView.SCHEME)) {
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // super runs first; then onPageLoaded injects the bridge script and sends any buffered
        // messages.
        super.onPageFinished(view, url);
        webView.onPageLoaded();
    }
}
