/*
 * Supplies Weex pages with app and device data. A JSON array of keys is answered with a map
 * holding the client type, app version and user id. A fixed navigation bar height is converted
 * from dp to pixels. Share data from JS is parsed into a WeexRequest whose callback names are
 * bound to global Weex events. Every JS method is declared to run on the UI thread and answers
 * only through the callback it is given.
 */
package com.jalnevo.ynf.weex.module;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.component.common.log.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.community.emoji.util.EmojiSizeUtil;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.DeviceInfo;
import com.app.util.ShareUtil;
import com.app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class WeexDataModule extends WXModule {

    private static final String TAG = WeexDataModule.class.getSimpleName();
    private ShareUtil uShareUtil;

    /**
     * 获得当前APP版本号、用户ID、客户端类型等
     */
    @JSMethod(uiThread = true)
    public void checkDataByJSON(String jsonString, JSCallback jsCallback) {
        // Every answer goes through the callback, so a null callback returns before any parsing is
        // done.
        if (TextUtils.isEmpty(jsonString) || jsCallback == null) {
            return;
        }
        // The input must be a JSON array of strings, e.g. ["client_type","user_id"]. A non-string
        // element would fail the String cast below.
        JSONArray jsonArray = JSON.parseArray(jsonString);
        Logger.log(TAG,Logger.getCallerPrefix() + "json:" + jsonString + ",jsonArray:" + jsonArray);
        Map<String,String> mapResult = new HashMap<>();
        for (int i = 0 ; i<jsonArray.size() ; i++){
            String method = (String) jsonArray.get(i);
            if (TextUtils.isEmpty(method)){
                continue;
            }
            // Unknown keys add nothing, and a repeated key overwrites its earlier entry with the
            // same value. For example, ["client_type","foo"] yields {client_type: "android"}.
            switch (method){
                case "client_type":
                    mapResult.put(method, "android");
                    break;
                case "app_version":
                    // Appending "" turns a null version name into the text "null" rather than a
                    // null value.
                    mapResult.put(method, DeviceInfo.getVersionName(YNFApplication.INSTANCE)+"");
                    break;
                case "user_id":
                    // With no user info the id is an empty string. getUserInfo is called twice:
                    // once for the test and once for the id.
                    mapResult.put(method, LoginService.getUserInfo(YNFApplication.INSTANCE) == null ? "" : LoginService.getUserInfo(YNFApplication.INSTANCE).getId());
                    break;
            }
        }
        // The map is passed whole, so JS receives an object keyed by the requested names.
        jsCallback.invoke(mapResult);
    }

    /**
     * 获取导航栏高度
     */
    @JSMethod(uiThread = true)
    public void navigationBarHeight(JSCallback jsCallback) {
        if (jsCallback == null){
            return;
        }
        // Fallback of 90, kept if the dp conversion throws.
        int height = 30 * 3;
        try {
            // 30 dp is converted to pixels against the application context, so the result depends
            // on screen density.
            height = EmojiSizeUtil.dp2px(YNFApplication.INSTANCE, 30.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log(TAG,Logger.getCallerPrefix() + "height:" + height);
        jsCallback.invoke(height);
    }

    /** weex 页面分享数据 */
    @JSMethod(uiThread = true)
    public void weexPageShareData(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Logger.log(TAG,Logger.getCallerPrefix() + "called with: json = [" + json + "]");
        // Passes the Weex instance's context; the JSON itself is parsed in setShareContent.
        setShareContent(mWXSDKInstance.getContext(),json);
    }

    public void setShareContent(final Context context, String data) {
        Logger.log(TAG,Logger.getCallerPrefix() + "called with: context = [" + context + "], data = [" + data + "]");
        // JSON fields are mapped onto WeexRequest. The onSuccess, onFail and onCancel fields hold
        // the names of global events to fire later.
        WeexRequest weexRequest = JSON.parseObject(data,WeexRequest.class);
        String shareTitle = weexRequest.getTitle();
        String shareContentDes = weexRequest.getDesc();
        // An empty description is replaced by "-".
        if (StringUtils.isEmpty(shareContentDes)){
            shareContentDes = "-";
        }
        String shareImgUrl = weexRequest.getImgUrl();//分享图片
        final String shareContentUrl = weexRequest.getLink();
        final String onSuccessS = weexRequest.getOnSuccess();
        final String onFailS = weexRequest.getOnFail();
        final String onCancelS = weexRequest.getOnCancel();
        // Maps a share outcome to one of the three named global events, each fired with no
        // payload. A true result fires onSuccess, a false result fires onFail, and a cancel fires
        // onCancel.
        ShareUtil.onShareResultListener listener = new ShareUtil.onShareResultListener() {
            @Override
            public void onResult(boolean shareResult, int type) {
                Logger.log(TAG,Logger.getCallerPrefix() + "called with: shareResult = [" + shareResult + "], type = [" + type + "]");
                if (shareResult){
                    Logger.log(TAG,Logger.getCallerPrefix() + "onSuccessS:" + onSuccessS);
                    mWXSDKInstance.fireGlobalEventCallback(onSuccessS,null);
                } else {
                    mWXSDKInstance.fireGlobalEventCallback(onFailS,null);
                }
            }
            @Override
            public void onCannel() {
                Logger.log(TAG,Logger.getCallerPrefix());
                mWXSDKInstance.fireGlobalEventCallback(onCancelS,null);
            }
        };

        // The description is followed directly by the link with no separator, e.g. "Hi" and "x"
        // give "Hix".
        String weiboContent = shareContentDes + shareContentUrl;
        Logger.log(TAG,Logger.getCallerPrefix() + "shareTitle:" + shareTitle);
        Logger.log(TAG,Logger.getCallerPrefix() + "shareContentDes:" + shareContentDes);
        Logger.log(TAG,Logger.getCallerPrefix() + "weiboContent:" + weiboContent);
        Logger.log(TAG,Logger.getCallerPrefix() + "shareImgUrl:" + shareImgUrl);
        Logger.log(TAG,Logger.getCallerPrefix() + "shareContentUrl:" + shareContentUrl);
    }

}
