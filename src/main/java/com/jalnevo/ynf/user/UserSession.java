/*
 * Gives static access to the current user: getUser reads the stored user from LoginService, and
 * logout clears LoginService's saved login data.
 */
package com.jalnevo.ynf.user;

import android.content.Context;

import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.service.LoginService;

/**
 * 当前登录用户：读取与注销，保存在 LoginService 里
 */
public class UserSession {

    public static UserModel getUser(Context context) {
        return LoginService.getUserInfo(context);
    }

    public static void logout(Context context) {
        LoginService.clearLoginInfo(context);
    }
}
