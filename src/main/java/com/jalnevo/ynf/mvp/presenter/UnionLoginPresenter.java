/*
 * Turns the user profile map from a social sign-in (keys uid, gender, iconurl and name, plus
 * unionid and openid for WeChat) into a UnionLoginRequestBean, serializes it with fastjson and
 * posts it through HttpApi.unionLogin, which hands the reply to a UnionLoginCallback. The
 * constructor registers the presenter with its view. shareContent shows the view's loading
 * indicator first and dismisses it itself only when no platform id is found.
 */
package com.jalnevo.ynf.mvp.presenter;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.ShareContract;
import com.jalnevo.ynf.mvp.model.JumpPackage;
import com.jalnevo.ynf.mvp.model.request.UnionLoginRequestBean;
import com.app.util.StringUtils;

import java.util.Map;

/**
 * 社交账号替获登录处理
 */
public class UnionLoginPresenter implements ShareContract.Presenter {

    private static final String TAG = "Login.UnionLoginPresenter";

    public AppBaseActivity activity;

    public ShareContract.View2 view;

    /**
     * Numeric codes sent as socialType. getSocialTypeCode picks one for each platform.
     */
    private final int weixinType = 1;
    private final int sinaType = 2;
    private final int qqType = 3;
    private final int otherType = 4;

    public UnionLoginPresenter(AppBaseActivity activity, ShareContract.View2 view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        start();
    }
    /**
     * Any platform other than Sina, WeChat or QQ maps to otherType (4). For example, WEIXIN gives
     * 1, which shareContent turns into the string "1".
     */
    private int getSocialTypeCode(SHARE_MEDIA platform){

        if (platform == SHARE_MEDIA.SINA){ // 新浪微博
            return sinaType;
        }else if (platform == SHARE_MEDIA.WEIXIN){ // 微信
            return weixinType;
        }else if (platform == SHARE_MEDIA.QQ){ // qq
            return qqType;
        }else { // 其他类型
            return otherType;
        }
    }
    @Override
    public void start() {

    }
    @Override
    public void shareContent(SHARE_MEDIA platform, Map<String, String> info, JumpPackage jumpPackage) {
        Logger.debug(TAG, Logger.getCallerInfo() + "platform:" + platform);
        view.showLoading();
        UnionLoginRequestBean requestBean = new UnionLoginRequestBean();
        String str_socialType = getSocialTypeCode(platform)+"";
        String socialValue = info.get("uid");
        String sex = info.get("gender");
        String icon = info.get("iconurl");
        String nickName = info.get("name");
        // The sex code defaults to "1" when the map has no gender value.
        String str_sex = "1";
        String open_id = "";
        if(!StringUtils.isEmpty(sex)){
            str_sex = UserModel.getSexId(sex);
        }

        if(StringUtils.isEmpty(icon)){
            icon = "";
        }
        if(StringUtils.isEmpty(nickName)){
            nickName = "";
        }
        // For WeChat the unionid replaces uid as the social id, so a WeChat map without unionid
        // stops below even when uid is present.
        if(platform.equals(SHARE_MEDIA.WEIXIN)){
            socialValue = info.get("unionid");
            open_id = info.get("openid");
        }

        if(platform.equals(SHARE_MEDIA.WEIXIN)){
            // Concatenating with "" turns a null openid into the string "null" instead of null.
            requestBean.setOpenId("" + open_id);
        }
        // With no platform id, no login request is sent: the loading view is dismissed and the
        // method returns.
        if(StringUtils.isEmpty(socialValue)){
            //如果没有获取到三方平台id  则不进行同步登录
            view.dismissLoading();
            return;
        }
        requestBean.setSocialValue("" + socialValue);
        requestBean.setSocialType(str_socialType);
        // Sends this device's JPush registration id along with the login.
        requestBean.setRegistrationID(JPushInterface.getRegistrationID(activity));
        requestBean.setIcon(icon);
        requestBean.setNickName(nickName);
        requestBean.setSex(str_sex);
        String jsonParam = JSON.toJSONString(requestBean);
        Logger.debug(TAG, Logger.getCallerInfo() + "jsonPram:" + jsonParam);
        UnionLoginCallback callback = new UnionLoginCallback(this, activity, jumpPackage);
        HttpApi.unionLogin(activity, callback, jsonParam);
    }
}
