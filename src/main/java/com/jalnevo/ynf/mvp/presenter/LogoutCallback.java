/*
 * Handles the logout reply from LogoutPresenter.sendMessage. Every outcome dismisses the view's
 * loading indicator, and the returned string is only logged.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;

class LogoutCallback extends AppBaseActivity.BaseRequestCallback<String> {
    final LogoutPresenter presenter;

    LogoutCallback(LogoutPresenter presenter, AppBaseActivity activity) {
        activity.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse<String> apiResponse) {
        Logger.log("Login.LoginOutPresenter", Logger.callerInfo() + "apiResponse:" + apiResponse);
        // A null response or null payload is sent to onFail with code 0 and an empty message, so
        // both paths end in the same dismissal.
        if (apiResponse==null||apiResponse.getData() == null) {
            onFail(0, "");
            return;
        }
        String data = apiResponse.getData();
        Logger.log("Login.LoginOutPresenter", Logger.callerInfo() + "data:" + data);
        this.presenter.view.dismissLoading();
    }

    @Override
    public void onFail(int resultCode, String errorMessage) {
        Logger.log("Login.LoginOutPresenter", Logger.callerInfo() + "resultCode:" + resultCode + ",errorMessage:" + errorMessage);
        this.presenter.view.dismissLoading();
    }
}
