/*
 * Takes the home response from HomePresenter.loadHome and lets the presenter filter its top
 * navigation entries in place before the view shows it. A response with no navigation entries is
 * turned into a failure with a fixed retry-later message, and every failure hides loading, toasts
 * the message and shows the error state.
 */
package com.jalnevo.ynf.mvp.presenter;

import android.widget.Toast;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.activity.home.model.MobileHomeResponse;

class HomeCallback extends AppBaseActivity.BaseRequestCallback<MobileHomeResponse> {
    final HomePresenter presenter;

    HomeCallback(HomePresenter presenter, AppBaseActivity activity) {
        activity.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse<MobileHomeResponse> apiResponse) {
        Logger.log("HomePresenter", Logger.callerInfo() + "apiResponse:" + apiResponse);
        MobileHomeResponse data = apiResponse.getData();

        // filterTopNavigateADs rewrites the navigation list inside data, so showData receives the
        // filtered list, including any synthetic recommend entry.
        boolean isProcessSuccess = presenter.filterTopNavigateADs(data);
        if (!isProcessSuccess) {
            // Result code -1 marks this locally produced failure, apart from the codes the request
            // layer passes in.
            onFail(-1, "网络请求失败，请稍后重试");
            return;
        }

        presenter.view.showData(data);
        presenter.view.dismissLoading();
    }

    /**
     * 状态码处理
     */
    @Override
    public void onFail(int resultCode, String errorMessage) {
        Logger.log("HomePresenter", Logger.callerInfo() + "resultCode:" + resultCode + ",errorMessage:" + errorMessage);
        this.presenter.view.dismissLoading();
        // The presenter's activity serves as the toast context.
        Toast.makeText(this.presenter.activity, errorMessage, Toast.LENGTH_LONG).show();
        this.presenter.view.showDataError(resultCode, errorMessage);
    }
}
