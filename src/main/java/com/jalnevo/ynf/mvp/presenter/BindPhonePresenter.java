/*
 * Drives the phone-binding and social-account screen: each public method builds a JSON request,
 * shows loading, calls an HttpApi endpoint and reports back through the view or a toast. Phone
 * binding is a small state machine: when bindMobile gets a failure result it remembers the number
 * and code in pendingMobile and pendingSmsCode, checkCaptcha then unbinds that number, and its
 * success replays bindMobile with the saved code. Social binding starts at bindWechat, bindWeibo
 * or bindQq, fetches the platform's user info through UMShareAPI in bindPlatform, and sends it
 * through bindSocialAccount. A successful unbind (without a pending rebind) and a successful
 * social bind both end by calling fetchSocialInfo to refresh the list.
 */
package com.jalnevo.ynf.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.util.SensorsDataUtil;
import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.BindMobileContract;
import com.jalnevo.ynf.mvp.model.BindMobileUserResponseBean;
import com.jalnevo.ynf.mvp.model.SocialInfoDataBean;
import com.jalnevo.ynf.service.LoginService;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号（第三方登录后）、第三方账号（微信/微博/QQ）的绑定与解除绑定
 */
public class BindPhonePresenter implements BindMobileContract.Presenter {

    private static final String TAG = "BindPhonePresenter";

    /**
     * Social type codes sent to the server; getSocialType maps each SHARE_MEDIA platform to one of
     * these.
     */
    private final String weixinType = "1";
    private final String sinaType = "2";
    private final String qqType = "3";

    private AppBaseActivity activity;
    private BindMobileContract.View2 view;

    // 手机号已绑定其他账号时，记下本次的手机号和验证码，确认换绑后再次绑定
    private String pendingMobile;
    /**
     * Set together when bindMobile gets a failure result and cleared together only when a later
     * bind succeeds, so they carry over to the next unbind of the same number.
     */
    private String pendingSmsCode;

    public BindPhonePresenter(AppBaseActivity activity, BindMobileContract.View2 view) {
        this.activity = activity;
        this.view = view;
        // Registers itself with the view before the empty start(), so the view holds its presenter
        // before any request can be made.
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    /**
     * 发送验证码，成功后界面开始倒计时
     */
    @Override
    public void sendSmsCode(String mobile) {
        Logger.debug(TAG, Logger.getCallerInfo() + "mobile:" + mobile);
        // Loading is dismissed on either outcome; success is signalled only through
        // view.onBindSuccess(), while failure shows the server's message in a long toast.
        view.showLoading();
        AppBaseActivity.BaseRequestCallback callback = activity.new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Logger.debug(TAG, Logger.getCallerInfo() + "apiResponse:" + apiResponse);
                view.dismissLoading();
                view.onBindSuccess();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.debug(TAG, Logger.getCallerInfo() + "resultCode:" + resultCode + ",errorMessage:" + errorMessage);
                view.dismissLoading();
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        };
        HttpApi.sendBindSmsCode(activity, callback, mobile);
    }

    /**
     * 确认解除绑定：解除账号 userId 与手机号 mobile 的绑定。
     * 绑定手机号时因手机号已绑定其他账号而等待换绑的，解绑后用原验证码再次绑定；否则刷新绑定信息。
     */
    @Override
    public void checkCaptcha(final String userId, final String mobile) {
        Logger.debug(TAG, Logger.getCallerInfo() + "userId:" + userId + ",mobile:" + mobile);
        // Sent to HttpApi.unbindUser as one JSON object with keys userId and mobile_phone.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("userId", userId);
        requestMap.put("mobile_phone", mobile);
        String params = JSON.toJSONString(requestMap);
        view.showLoading();
        AppBaseActivity.BaseRequestCallback callback = activity.new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Logger.debug(TAG, Logger.getCallerInfo() + "apiResponse:" + apiResponse);
                view.dismissLoading();
                // The rebind runs only when a pending bind exists for this exact number: after
                // bindMobile(A, code) got a failure result, unbinding A calls bindMobile(A, code)
                // again, while unbinding any other number just refreshes the binding list.
                if (pendingMobile != null && pendingMobile.equals(mobile)) {
                    // Reuses the code the user already entered; no new SMS is requested.
                    bindMobile(pendingMobile, pendingSmsCode);
                } else {
                    fetchSocialInfo();
                }
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.debug(TAG, Logger.getCallerInfo() + "resultCode:" + resultCode + ",errorMessage:" + errorMessage);
                view.dismissLoading();
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        };
        HttpApi.unbindUser(activity, callback, params);
    }

    /**
     * 绑定手机号：成功则保存登录用户并关闭页面；手机号已绑定其他账号则提示换绑
     */
    @Override
    public void bindMobile(final String mobile, final String smsCode) {
        Map<String, String> requestMap = new HashMap<>();
        // Sent to HttpApi.bindMobileUser as JSON with keys mobile_phone and verificationCode.
        requestMap.put("mobile_phone", mobile);
        requestMap.put("verificationCode", smsCode);
        String params = JSON.toJSONString(requestMap);
        view.showLoading();
        AppBaseActivity.BaseRequestCallback<BindMobileUserResponseBean> callback = activity.new BaseRequestCallback<BindMobileUserResponseBean>() {
            @Override
            public void onSuccess(ApiResponse<BindMobileUserResponseBean> apiResponse) {
                Logger.debug(TAG, Logger.getCallerInfo() + "apiResponse:" + apiResponse);
                view.dismissLoading();
                BindMobileUserResponseBean response = apiResponse.getData();
                // A success with no data only dismisses loading and leaves the page open.
                if (response == null) {
                    return;
                }
                // Only the string "1" counts as success; anything else falls to the failure-result
                // branch, and if that is null too, nothing beyond the dismissed loading shows.
                if ("1".equals(response.getIsSuccess())) {
                    // Clearing first means a later unbind of the same number won't trigger another
                    // rebind.
                    pendingMobile = null;
                    pendingSmsCode = null;
                    UserModel user = response.getUserModel();
                    if (user != null) {
                        // Read before updateUserInfo saves the new user, because afterwards the
                        // stored ID may no longer be empty and a first sign-in could not be told
                        // apart.
                        boolean signingIn = TextUtils.isEmpty(LoginService.getUserInfo(activity).getId()); // 第三方登录后绑定，用户尚未保存
                        user.setLogin_type("2");
                        LoginService.updateUserInfo(activity, user);
                        if (signingIn) {
                            // Login tracking fires only for that first save, so binding a phone on
                            // an already signed-in account isn't counted as a login.
                            SensorsDataUtil.trackLogin(activity, "");
                        }
                    }
                    Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK lets the launching screen tell a completed bind from a back press.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else if (response.getFailureResult() != null) {
                    // Remembers the attempt so that confirming the rebind through checkCaptcha can
                    // replay it with the same code.
                    pendingMobile = mobile;
                    pendingSmsCode = smsCode;
                    view.showBindFailure(response.getFailureResult());
                }
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.debug(TAG, Logger.getCallerInfo() + "resultCode:" + resultCode + ",errorMessage:" + errorMessage);
                view.dismissLoading();
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        };
        HttpApi.bindMobileUser(activity, callback, params);
    }

    /**
     * 获取手机号及第三方账号的绑定信息
     */
    @Override
    public void fetchSocialInfo() {
        Logger.debug(TAG, Logger.getCallerInfo());
        view.showLoading();
        AppBaseActivity.BaseRequestCallback<SocialInfoDataBean> callback = activity.new BaseRequestCallback<SocialInfoDataBean>() {
            @Override
            public void onSuccess(ApiResponse<SocialInfoDataBean> apiResponse) {
                Logger.debug(TAG, Logger.getCallerInfo() + "apiResponse:" + apiResponse);
                // Null data skips showSocialInfo, but loading is dismissed either way.
                if (apiResponse.getData() != null) {
                    view.showSocialInfo(apiResponse.getData());
                }
                view.dismissLoading();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.debug(TAG, Logger.getCallerInfo() + "resultCode:" + resultCode + ",errorMessage:" + errorMessage);
                view.dismissLoading();
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        };
        HttpApi.getSocialInfo(activity, callback);
    }

    /**
     * 绑定第三方账号到当前登录账号
     */
    @Override
    public void bindSocialAccount(String socialId, String socialType, String socialInfo, String unionid, String id, String platform) {
        Map<String, String> requestMap = new HashMap<>();
        // Builds one JSON object with keys socialId, socialType, socialInfo, unionid, id and
        // platform; bindPlatform fills them, with socialInfo being the platform's name entry.
        requestMap.put("socialId", socialId);
        requestMap.put("socialType", socialType);
        requestMap.put("socialInfo", socialInfo);
        requestMap.put("unionid", unionid);
        requestMap.put("id", id);
        requestMap.put("platform", platform);
        String params = JSON.toJSONString(requestMap);
        view.showLoading();
        AppBaseActivity.BaseRequestCallback callback = activity.new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Logger.debug(TAG, Logger.getCallerInfo() + "apiResponse:" + apiResponse);
                view.dismissLoading();
                Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
                // After a successful bind the binding list is fetched again so the view shows the
                // new account.
                fetchSocialInfo();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.debug(TAG, Logger.getCallerInfo() + "resultCode:" + resultCode + ",errorMessage:" + errorMessage);
                view.dismissLoading();
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        };
        HttpApi.bindSocialUser(activity, callback, params);
    }

    public void bindWechat(UMShareAPI api) {
        // WeChat and QQ check that the app is installed before asking for platform info; Weibo
        // skips that check and goes straight to bindPlatform.
        if (api.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            bindPlatform(api, SHARE_MEDIA.WEIXIN);
        } else {
            Toast.makeText(activity, activity.getString(R.string.user_text_login_wx_not_install), Toast.LENGTH_SHORT).show();
        }
    }

    public void bindWeibo(UMShareAPI api) {
        bindPlatform(api, SHARE_MEDIA.SINA);
    }

    public void bindQq(UMShareAPI api) {
        if (api.isInstall(activity, SHARE_MEDIA.QQ)) {
            bindPlatform(api, SHARE_MEDIA.QQ);
        } else {
            Toast.makeText(activity, activity.getString(R.string.user_text_login_qq_not_install), Toast.LENGTH_SHORT).show();
        }
    }

    private String getSocialType(SHARE_MEDIA platform) {
        // Weibo maps to "2", QQ to "3", and every other platform, WeChat included, falls back to
        // "1".
        if (platform == SHARE_MEDIA.SINA) {
            return sinaType;
        } else if (platform == SHARE_MEDIA.QQ) {
            return qqType;
        } else {
            return weixinType;
        }
    }

    // 取第三方平台的用户信息，取到后绑定到当前账号
    private void bindPlatform(UMShareAPI api, SHARE_MEDIA platform) {
        Logger.debug(TAG, Logger.getCallerInfo() + "platform:" + platform);
        api.getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Logger.debug(TAG, "UMAuthListener." + Logger.methodName() + "platform:" + platform);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> info) {
                Logger.debug(TAG, "UMAuthListener." + Logger.methodName() + "platform:" + platform + ",info:" + info);
                // uid is the default account ID; for WeChat it is replaced by unionid, so the ID
                // sent is null if the platform returned no unionid entry.
                String socialId = info.get("uid");
                String unionid = info.get("unionid");
                if (platform == SHARE_MEDIA.WEIXIN) {
                    // 微信以unionid作为账号标识，与第三方登录一致
                    socialId = unionid;
                }
                UserModel user = LoginService.getUserInfo(activity);
                // With no stored user the ID is sent as an empty string; platform is always
                // "android".
                String userId = user != null ? user.getId() : "";
                bindSocialAccount(socialId, getSocialType(platform), info.get("name"), unionid, userId, "android");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Logger.debug(TAG, "UMAuthListener." + Logger.methodName() + "platform:" + platform + ",action:" + action + "," + t);
                // Authorization errors and cancellations end with a short toast only; no bind
                // request is sent.
                Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Logger.debug(TAG, "UMAuthListener." + Logger.methodName() + "platform:" + platform + ",action:" + action);
                Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
