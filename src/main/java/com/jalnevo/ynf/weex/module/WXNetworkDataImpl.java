/*
 * Weex bridge endpoint for sending data by method name; it only logs the method, the payload and
 * the callback, then answers 0.
 */
package com.jalnevo.ynf.weex.module;

import com.component.common.log.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * 网络数据相关
 */

public class WXNetworkDataImpl extends WXModule {

    private final static String TAG = WXNetworkDataImpl.class.getSimpleName();

    @JSMethod(uiThread = true)
    public void sendDataWithMethod(String method, String json, JSCallback jsCallback) {
        Logger.log(TAG,Logger.getCallerPrefix() + "called with: method = [" + method + "], json = [" + json + "], callback = [" + jsCallback + "]");
        // The reply is 0 for every input. The callback must not be null, since it is invoked
        // without a check.
        jsCallback.invoke(0);
    }

}
