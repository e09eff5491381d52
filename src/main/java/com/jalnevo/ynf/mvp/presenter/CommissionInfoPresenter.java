/*
 * Fetches the user's commission summary through HttpApi.myCommission and passes the returned
 * CommissionInfo to the view, showing loading for the request and a long toast with the server
 * message if it fails.
 */
package com.jalnevo.ynf.mvp.presenter;

import android.widget.Toast;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.CommissionInfoContract;
import com.jalnevo.ynf.mvp.model.CommissionInfo;

/**
 * 分享官中心：我的分享金信息
 */
public class CommissionInfoPresenter implements CommissionInfoContract.Presenter {

    private static final String TAG = "CommissionInfoPresenter";
    private AppBaseActivity activity;
    private CommissionInfoContract.View2 view;

    public CommissionInfoPresenter(AppBaseActivity activity, CommissionInfoContract.View2 view) {
        this.activity = activity;
        this.view = view;
        // Wires itself into the view, then runs start(), which does nothing, so construction sends
        // no request.
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadCommissionInfo() {
        Logger.log(TAG, Logger.getPrefix());
        view.showLoading();
        AppBaseActivity.BaseRequestCallback<CommissionInfo> callback = activity.new BaseRequestCallback<CommissionInfo>() {
            @Override
            public void onSuccess(ApiResponse<CommissionInfo> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "apiResponse:" + apiResponse);
                view.dismissLoading();
                // Loading is dismissed first; the data goes to showCommissionInfo without a null
                // check, so the view receives null if the response carried none.
                view.showCommissionInfo(apiResponse.getData());
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "resultCode:" + resultCode + ",errorMessage:" + errorMessage);
                view.dismissLoading();
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        };
        HttpApi.myCommission(activity, callback);
    }
}
