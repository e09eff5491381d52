/*
 * Handles the server reply to a social-account login started by UnionLoginPresenter. On success it
 * clears stored login info, marks the user with login type "2", shows the user on the presenter's
 * view and sends the profile to analytics. A bound account is saved and tracked, while any other
 * account is sent to BindPhoneActivity and the current activity is finished. A missing response or
 * user goes to onFail, which hides loading and shows a login-failure toast. The callback reads the
 * presenter's public activity and view fields, so both must be set before the reply arrives.
 */
package com.jalnevo.ynf.mvp.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.activity.setting.BindPhoneActivity;
import com.jalnevo.ynf.mvp.model.JumpPackage;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.SensorsDataUtil;
import com.app.util.ChannelUtil;

/**
 * 第三方登录结束回调
 */

class UnionLoginCallback extends AppBaseActivity.BaseRequestCallback<UserModel> {
    /**
     * Only its null-ness is read here: it picks onShareSuccess or onShareCancel for a bound
     * account.
     */
    final JumpPackage jumpPackage;
    final UnionLoginPresenter presenter;

    UnionLoginCallback(UnionLoginPresenter presenter, AppBaseActivity activity, JumpPackage jumpPackage) {
        // BaseRequestCallback is an inner class of AppBaseActivity, so this qualified super call
        // makes the given activity its enclosing instance.
        activity.super();
        this.presenter = presenter;
        this.jumpPackage = jumpPackage;
    }

    @Override
    public void onSuccess(ApiResponse<UserModel> apiResponse) {
        Logger.debug("Login.UnionLoginPresenter", Logger.getCallerInfo() + "apiResponse:" + apiResponse);
        // Stored login info is cleared before the reply is checked, so an empty reply also leaves
        // no saved login.
        LoginService.clearLoginInfo(presenter.activity);
        if (apiResponse != null && apiResponse.getData() != null) {
            UserModel user = apiResponse.getData();
            Logger.debug("Login.UnionLoginPresenter", Logger.getCallerInfo() + "user:" + user + "," + "uid:" + user.getId() + "," + "WHAT_THIRD_PARTY_SUCCEED jumpPackage:" + jumpPackage);

            user.setLogin_type("2");
            presenter.view.showUserInfo(user);
            SensorsDataUtil.setUserProfile(presenter.activity , user , ChannelUtil.getChannel(presenter.activity));
            // Only an isBinding of exactly "1" takes the bound path; any other value, including
            // null, goes to phone binding.
            if(TextUtils.equals("1" , user.getIsBinding())){
                if(jumpPackage != null){
                    presenter.view.onShareSuccess();
                }else{
                    presenter.view.onShareCancel();
                }
                LoginService.updateUserInfo(presenter.activity, user);
                SensorsDataUtil.trackLogin(presenter.activity , "");
            } else {
                // The user id is handed to updateHeaderUid before BindPhoneActivity opens with
                // request code 777, and then this activity is finished.
                YNFApplication.updateHeaderUid(user.getId());
                Intent intent = new Intent(presenter.activity, BindPhoneActivity.class);
                presenter.activity.startActivityForResult(intent, 777);
                presenter.activity.finish();
            }
            // Loading is dismissed on both the bound and the unbound path.
            presenter.view.dismissLoading();
        } else {
            // An empty reply is reported as code 0 with an empty message, so the user sees the
            // same toast as a request failure.
            onFail(0, "");
        }
    }

    @Override
    public void onFail(int resultCode, String errorMessage) {
        Logger.debug("Login.UnionLoginPresenter", Logger.getCallerInfo() + "resultCode:" + resultCode + "," + "errorMessage:" + errorMessage);
        presenter.view.dismissLoading();
        Toast.makeText(presenter.activity, presenter.activity.getString(R.string.login_fail), Toast.LENGTH_LONG).show();
    }
}
