/*
 * Logs unhandled page data and, when a callback is given, replies with an empty string so the
 * page's callback still runs.
 */
package com.jalnevo.ynf.jsbridge;

import com.component.common.log.Logger;

/**
 * 默认处理器：页面调用了没有注册的处理器（或 WebViewJavascriptBridge.send）时执行，回复空数据，页面的回调不会悬空
 */
public class DefaultJsHandler implements BridgeHandler {
    private static final String TAG = "DefaultJsHandler";

    @Override
    public void handler(String data, JsCallback callback) {
        Logger.debug(TAG, Logger.callerInfo() + "unhandled data:" + data);
        if (callback != null) {
            callback.onCallBack("");
        }
    }
}
