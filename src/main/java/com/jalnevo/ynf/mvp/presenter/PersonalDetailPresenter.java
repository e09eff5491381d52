/*
 * Presenter that loads the personal-detail data for its view, wrapping the request in the view's
 * loading indicator and logging how long the round trip took.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.PersonalDetailContract;
import com.jalnevo.ynf.mvp.model.PersonalDetailResponse;

import java.util.Objects;

public class PersonalDetailPresenter implements PersonalDetailContract.Presenter {
    private static final String TAG = "PersonalDetailPresenter";
    private PersonalDetailContract.View2 view;
    private AppBaseActivity appBaseActivity;

    /**
     * Registers itself with the view before start() runs, so the view has its presenter from
     * construction onward.
     */
    public PersonalDetailPresenter(AppBaseActivity appBaseActivity, PersonalDetailContract.View2 view) {
        this.appBaseActivity = appBaseActivity;
        this.view = view;
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void personalDetail() {
        Logger.info(TAG, Logger.callerMethod());
        // The loading indicator goes up before the request, and each callback path takes it down.
        this.view.showLoading();
        // Captured as final so the anonymous callback can read it and log the elapsed
        // milliseconds, for example 1500 at start and 1820 at success gives 320ms.
        final long startTimes = System.currentTimeMillis();
        AppBaseActivity.BaseRequestCallback<PersonalDetailResponse> baseRequestCallback = Objects.requireNonNull(appBaseActivity).new BaseRequestCallback<PersonalDetailResponse>() {
            @Override
            public void onSuccess(ApiResponse<PersonalDetailResponse> apiResponse) {
                long elapsed = System.currentTimeMillis() - startTimes;
                Logger.info(TAG, Logger.callerMethod() + "elapsed times:" + elapsed + "ms," + "apiResponse:" + apiResponse);
                PersonalDetailResponse data = apiResponse.getData();
                // The data is passed on as is; a null body reaches personalDetailSuccess
                // unchanged, and only afterwards is the loading indicator dismissed.
                view.personalDetailSuccess(data);
                view.dismissLoading();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.info(TAG, Logger.callerMethod() + "[" + resultCode + "], errorMessage = [" + errorMessage + "]");
                // On failure the view is only told to stop loading; no error is sent to it.
                view.dismissLoading();
            }
        };
        HttpApi.personalDetail(appBaseActivity, baseRequestCallback);
    }


}
