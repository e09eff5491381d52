/*
 * Fetches pop-window data over HTTP and passes it to a view, wrapping the request in a loading
 * indicator. The constructor registers itself with the view; loadPopWindow builds a callback bound
 * to the activity and hands it to HttpApi.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.PopWindowContract;
import com.jalnevo.ynf.mvp.model.PopWindowGetPopResponse;

import java.util.Objects;

public class PopWindowPresenter implements PopWindowContract.Presenter {
    private static final String TAG = "PersonalDetailPresenter";
    PopWindowContract.View2 view;
    private AppBaseActivity appBaseActivity;

    public PopWindowPresenter(AppBaseActivity appBaseActivity, PopWindowContract.View2 view) {
        this.appBaseActivity = appBaseActivity;
        this.view = view;
        // The view receives this presenter before the constructor finishes; start is empty, so
        // nothing runs yet.
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadPopWindow() {
        view.showLoading();
        // The callback is an inner class of the activity, so it needs that instance; a null
        // activity throws here, after showLoading has already run.
        AppBaseActivity.BaseRequestCallback<PopWindowGetPopResponse> baseRequestCallback = Objects.requireNonNull(appBaseActivity).new BaseRequestCallback<PopWindowGetPopResponse>() {
            @Override
            public void onSuccess(ApiResponse<PopWindowGetPopResponse> apiResponse) {
                Logger.info(TAG, Logger.callerMethod() + "apiResponse:" + apiResponse);
                PopWindowGetPopResponse data = apiResponse.getData();
                // Null data reaches no view method, but loading is still dismissed.
                if (data != null) {
                    view.popWindowGetPopSuccess(data);
                }
                view.dismissLoading();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                // Failure is only logged; the view is not told of the error.
                Logger.info(TAG, Logger.callerMethod() + "resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.dismissLoading();
            }
        };
        HttpApi.popWindowGetPop(appBaseActivity, baseRequestCallback);
    }

}
