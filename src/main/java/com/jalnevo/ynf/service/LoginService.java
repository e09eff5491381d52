/*
 * Stores the logged-in user as a JSON string in shared preferences and keeps the user_id request
 * header in step with it. updateUserInfo writes the user and the header together, and getUserInfo
 * reads the user back. isCheckLogining needs both a stored id and a non-empty user_id header.
 * clearLoginInfo undoes a login by clearing network caches, the header, a red-dot flag, the chat
 * cache file and the stored user.
 */
package com.jalnevo.ynf.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.UserModel;
import com.app.util.NetFilter;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LoginService {

    private static final String TAG = "LoginService";
    private static final String USER_KEY = "user_key";

    public static boolean isCheckLogining(Context context) {
        Logger.debug(TAG, Logger.callerInfo() + "context:" + context);
        UserModel userInfo = getUserInfo(context);
        // A stored user with an id still counts as logged out when the shared header list holds no
        // non-empty user_id.
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getId()) && isUserIdInHeader()) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isUserIdInHeader() {
        boolean result = false;
        try {
            // Iterates over a copy of the shared header list; any exception while reading it is
            // logged and leaves the result false.
            List<Header> modifiedHeaders = new ArrayList<>(YNFApplication.HEADER_LIST);

            for (Header header : modifiedHeaders) {
                String name = header.getName();
                String value = header.getValue();
                if (TextUtils.equals("user_id", name) && !TextUtils.isEmpty(value) && value.length() > 0) {
                    result = true;
                    Logger.log(TAG, Logger.callerInfo() + "name:" + name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, Logger.callerInfo(), e);
        }
        Logger.log(TAG, Logger.callerInfo() + "result:" + result);
        return result;
    }

    public static UserModel getUserInfo(Context context) {
        UserModel user = null;
        String user_json = SharedPreferenceUtil.getPref(context, "com.yujiahui.ynf.user.byjson_20181029", USER_KEY);
        // Starting from an empty UserModel means that, when nothing is stored, callers such as
        // isThirdLogin and ChatService.cacheFileName get an object with empty fields rather than
        // null.
        user = new UserModel();
        if (!TextUtils.isEmpty(user_json)) {
            user = JSON.parseObject(user_json, UserModel.class);
        }
        return user;
    }

    public static UserModel updateUserInfo(Context context, String msg) {
        Logger.debug(TAG, Logger.callerInfo() + "called with: " + "context = [" + context + "], msg = [" + msg + "]");
        UserModel user = JSON.parseObject(msg, UserModel.class);
        updateUserInfo(context, user);
        return user;
    }

    public static UserModel updateUserInfo(Context context, UserModel user) {
        Logger.debug(TAG, Logger.callerInfo() + "called with: " + "context = [" + context + "], user = [" + user + "]");
        // A user without an id is neither stored nor written into the header, yet is still
        // returned to the caller.
        if (user != null && !StringUtils.isEmpty(user.getId())) {
            SharedPreferenceUtil.putPref(context, "com.yujiahui.ynf.user.byjson_20181029", USER_KEY, JSON.toJSONString
                    (user));
            //更新userId
            YNFApplication.updateHeaderUid(user.getId());
        }
        return user;
    }

    /**
     * 用户新用户登录成为老用户
     */
    public static UserModel updateUserToOlder(Context context) {
        Logger.debug(TAG, Logger.callerInfo() + "context:" + context);
        UserModel user = getUserInfo(context);
        if (user != null && !StringUtils.isEmpty(user.getId())) {
            // Saving through updateUserInfo also rewrites the user_id header with the same id.
            user.setUser_flag(1);
            updateUserInfo(context, user);
        }
        return user;
    }

    public static boolean isThirdLogin(Context context) {

        Logger.debug(TAG, Logger.callerInfo() + "context:" + context);

        UserModel user = getUserInfo(context);
        if (TextUtils.equals(user.getLogin_type(), "2")) {//第三方登录
            return true;
        } else {
            return false;
        }
    }

    public static void clearLoginInfo(Context context) {
        Logger.debug(TAG, Logger.callerInfo() + "context:" + context);
        //清掉所有数据缓存
        new NetFilter(context).cleanCacheAll();
        //清空userId
        YNFApplication.updateHeaderUid("");
        SharedPreferenceUtil.putBooleanPref(context, "shopping_circle_red_isvisiable", "shopping_circle_red_isvisiable", false);

        // 删除缓存数据
        context.deleteFile(ChatService.cacheFileName(context));

        SharedPreferenceUtil.clearPrefs(context, "com.yujiahui.ynf.user.byjson_20181029");
    }
}
