/*
 * Presenter that fetches the logged-in user's info and hands it to LoginService to update the
 * stored user, hiding the view's loading indicator once that update succeeds.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.UserGetInfoContract;
import com.jalnevo.ynf.service.LoginService;

import java.util.Objects;

public class UserGetInfoPresenter implements UserGetInfoContract.Presenter {
    private static final String TAG = "UserGetInfoPresenter";
    public AppBaseActivity appBaseActivity;
    /**
     * The view gets this presenter in the constructor, before start() is called.
     */
    public UserGetInfoContract.View2 view;

    public UserGetInfoPresenter(AppBaseActivity appBaseActivity, UserGetInfoContract.View2 view) {
        this.appBaseActivity = appBaseActivity;
        this.view = view;
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void userGetInfo() {
        Logger.info(TAG,Logger.callerMethod());
        // The variable is declared with the raw callback type, while the anonymous class itself is
        // typed to UserModel.
        AppBaseActivity.BaseRequestCallback baseRequestCallback = Objects.requireNonNull(appBaseActivity).new BaseRequestCallback<UserModel>() {
            @Override
            public void onSuccess(ApiResponse<UserModel> apiResponse) {
                // A null response or null data is ignored silently, and loading is not dismissed
                // in that case.
                if (apiResponse != null && apiResponse.getData() != null) {
                    try {
                        UserModel data = apiResponse.getData();
                        Logger.info(TAG, Logger.callerMethod() + "userModel:" + data);
                        // The user update runs before dismissLoading, so if it throws, loading
                        // stays visible and the exception is only printed.
                        LoginService.updateUserInfo(appBaseActivity, data);
                        view.dismissLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                // Failure is only logged; the loading state is left as it is.
                Logger.info(TAG, Logger.callerMethod() + " called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
            }
        };
        // The request is sent with an empty string as its third argument.
        HttpApi.getInfo(appBaseActivity, baseRequestCallback, "");
    }

}
