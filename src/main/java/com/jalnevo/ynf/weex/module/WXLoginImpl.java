/*
 * Exposes login checks to Weex JavaScript. One method reports through a callback whether the user
 * is logged in. The other opens the login screen by an implicit intent.
 */
package com.jalnevo.ynf.weex.module;

import android.content.Intent;
import android.text.TextUtils;

import com.component.common.log.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.service.LoginService;

/**
 * 登录 模块
 */

public class WXLoginImpl extends WXModule {

    private final static String TAG = WXLoginImpl.class.getSimpleName();

    @JSMethod(uiThread = true)
    public void checkUserLoginStatus(String jsonString, JSCallback jsCallback) {
        // The boolean is reduced to 1 or 0, so the JS side receives a number.
        int isLogin = LoginService.isCheckLogining(YNFApplication.INSTANCE)?1:0;
        Logger.log(TAG,Logger.getCallerPrefix() + "result:" + isLogin);
        jsCallback.invoke(isLogin);
    }

    /**  跳登录界面 */
    @JSMethod(uiThread = true)
    public void pushToLoginWithSuccessMethod(String jsonString) {

        if (!TextUtils.isEmpty(jsonString)) {
        }
        // Only a logged-out user is sent to the login screen. The method takes no callback, so JS
        // learns nothing of the outcome.
        if (!LoginService.isCheckLogining(YNFApplication.INSTANCE)){
            Intent intent = new Intent("android.intent.action.Login");
            mWXSDKInstance.getContext().startActivity(intent);
        }
        Logger.log(TAG,Logger.getCallerPrefix());
    }

}
