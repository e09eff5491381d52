/*
 * Loads the user's commission income and expense records from a given starting row and passes the
 * resulting CommissionRecordData to the view with the isFirst flag untouched. Loading is shown for
 * the request; on failure it is dismissed and the server message appears in a long toast.
 */
package com.jalnevo.ynf.mvp.presenter;

import android.widget.Toast;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.CommissionRecordContract;
import com.jalnevo.ynf.mvp.model.CommissionRecordData;

/**
 * 分享金收支记录（每页20条）
 */
public class CommissionRecordPresenter implements CommissionRecordContract.Presenter {

    private static final String TAG = "CommissionRecordPresenter";
    private AppBaseActivity activity;
    private CommissionRecordContract.View2 view;

    public CommissionRecordPresenter(AppBaseActivity activity, CommissionRecordContract.View2 view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    /**
     * @param page    起始行 rowNum
     * @param isFirst 为true时追加到已有列表（上拉加载更多），否则替换列表
     */
    @Override
    public void loadCommissionRecords(int page, final boolean isFirst) {
        Logger.log(TAG, Logger.getPrefix() + "called with: rowNum = [" + page + "], append = [" + isFirst + "]");
        view.showLoading();
        // isFirst must be final for this anonymous callback to capture it; it reaches
        // showCommissionRecords exactly as passed in.
        AppBaseActivity.BaseRequestCallback<CommissionRecordData> callback = activity.new BaseRequestCallback<CommissionRecordData>() {
            @Override
            public void onSuccess(ApiResponse<CommissionRecordData> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "apiResponse:" + apiResponse);
                // The records are delivered before loading is dismissed, and getData() is not
                // null-checked here.
                view.showCommissionRecords(apiResponse.getData(), isFirst);
                view.dismissLoading();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "resultCode:" + resultCode + ",errorMessage:" + errorMessage);
                view.dismissLoading();
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        };
        // The starting row goes to HttpApi.listCommissionRecord unchanged; no page size or offset
        // is computed in this class.
        HttpApi.listCommissionRecord(activity, callback, page);
    }
}
