/*
 * Requests user information through HttpApi.updateInfo and hands the returned UserModel to the
 * view. On failure it dismisses loading and tells the view the refresh is done.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.UserInfoContract;

import java.util.Objects;

public class PersonalDetailPresenter2 implements UserInfoContract.Presenter {
    UserInfoContract.View2 view;
    private static final String TAG = "PersonalDetailPresenter";

    private AppBaseActivity activity;

    /**
     * Attaches itself to the view before start, which does nothing.
     */
    public PersonalDetailPresenter2(AppBaseActivity activity, UserInfoContract.View2 view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        this.start();
    }

    @Override
    public void loadUserInfo(String param) {
        // dismissLoading2 runs before the request is sent, and again on failure.
        view.dismissLoading2();
        AppBaseActivity.BaseRequestCallback<UserModel> callback = Objects.requireNonNull(activity).new BaseRequestCallback<UserModel>() {
            @Override
            public void onSuccess(ApiResponse<UserModel> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "apiResponse:" + apiResponse);
                UserModel data = apiResponse.getData();
                // The success path neither dismisses loading nor calls onRefreshDone; it only
                // passes the data, possibly null, to showUserInfo.
                view.showUserInfo(data);
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.dismissLoading2();
                view.onRefreshDone();
            }
        };
        HttpApi.updateInfo(activity, callback,
                param);
    }

    @Override
    public void start() {

    }
}
