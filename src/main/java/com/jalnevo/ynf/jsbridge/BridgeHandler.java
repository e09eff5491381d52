package com.jalnevo.ynf.jsbridge;

/**
 * 客户端处理器：页面通过 WebViewJavascriptBridge.callHandler(name, data, cb) 调用时执行，
 * 结果通过 callback 回复页面。用 BridgeWebView.registerHandler(name, handler) 注册。
 */
public interface BridgeHandler {
    void handler(String data, JsCallback callback);
}
