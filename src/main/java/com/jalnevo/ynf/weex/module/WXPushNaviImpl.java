/*
 * Lets Weex pages navigate. The JSON argument is parsed, and its "type" field picks the route. For
 * native targets, the "native" address is handed to JumpServices together with the hosting
 * Activity.
 */
package com.jalnevo.ynf.weex.module;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.component.common.log.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.jalnevo.ynf.server.JumpServices;

/**
 * 跳转到某个Activity的封装类
 */

public class WXPushNaviImpl extends WXModule {

    private final static String TAG = WXPushNaviImpl.class.getSimpleName();

    private static final String TYPE_WEEX_WEEX = "0";//跳转页面 （ weex - weex 的跳转）
    private static final String TYPE_WEEX_NATIVE = "1";//跳转页面 （跳转到原生页面）

    /**
     * 参数:
     * "type": "0": weex - weex, "1": weex - native
     * "native": 原生页面跳转地址
     */
    @JSMethod(uiThread = true)
    public void wxPushNaviWithParams(String jsonString) {
        // Empty input returns silently; malformed JSON would make fastjson's parseObject throw.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        JSONObject jSONObject = JSON.parseObject(jsonString);
        Logger.log(TAG,Logger.getCallerPrefix() + "jsonObject:" + jSONObject);
        String type = jSONObject.getString("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Types other than "0" and "1" match no case and do nothing.
        switch (type) {
            case TYPE_WEEX_NATIVE:
                String nativeUrl = jSONObject.getString("native");
                // The jump needs an Activity, so a page hosted in any other kind of Context gets
                // no navigation.
                if (mWXSDKInstance.getContext()!=null && mWXSDKInstance.getContext() instanceof Activity)
                    JumpServices.handleJumpUri((Activity)mWXSDKInstance.getContext(), nativeUrl);
                break;
            case TYPE_WEEX_WEEX:
                // Type "0" is recognised but ends with no action.
                break;
        }
    }

}
