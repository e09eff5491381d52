/*
 * Bridges logging between Weex JavaScript and the native Logger. JS can ask whether logging is on
 * and can send messages. The one-argument form also shows the message as a short toast.
 */
package com.jalnevo.ynf.weex.module.other;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class LogModule extends WXModule {

    private static final String TAG = "LogModule";

    @JSMethod(uiThread = true)
    public void isLogEnable(JSCallback jsCallback) {
        Logger.log(TAG,Logger.getCallerPrefix());
        if (jsCallback == null){
            return;
        }
        Map<String,String> mapResult = new HashMap<>();
        // Always reports "0". The map is sent as a JSON string, so JS must parse the text rather
        // than receive an object.
        mapResult.put("logEnable",String.valueOf("0"));
        jsCallback.invoke(JSON.toJSONString(mapResult));
    }

    /** 拿到JS传递过来的log信息: TAG, MSG */
    @JSMethod(uiThread = true)
    public void log(String tag, String msg) {
        // The JS tag only becomes part of the message text; the entry itself is logged under this
        // module's own tag.
        Logger.log(TAG,Logger.getCallerPrefix() + "called with: tag = [" + tag + "], msg = [" + msg + "]");
    }

    /** 拿到JS传递过来的log信息: MSG */
    @JSMethod(uiThread = true)
    public void log(String msg) {
        Logger.log(TAG,Logger.getCallerPrefix() + msg);
        // Uses the Weex instance's context, and shows on the UI thread as the annotation declares.
        Toast.makeText(mWXSDKInstance.getContext(),msg,Toast.LENGTH_SHORT).show();
    }
}
