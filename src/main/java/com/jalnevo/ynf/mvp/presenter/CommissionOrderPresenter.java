/*
 * Loads commission orders for one status filter from a given starting row and hands them to the
 * view along with the filter and the isFirst flag. The request shows loading; success passes the
 * list before dismissing loading, and failure dismisses it and shows the server message in a long
 * toast.
 */
package com.jalnevo.ynf.mvp.presenter;

import android.widget.Toast;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.CommissionOrderContract;
import com.jalnevo.ynf.mvp.model.CommissionOrder;

import java.util.List;

/**
 * 分享金订单列表（按订单状态筛选，每页20条）
 */
public class CommissionOrderPresenter implements CommissionOrderContract.Presenter {

    private static final String TAG = "CommissionOrderPresenter";
    private AppBaseActivity activity;
    private CommissionOrderContract.View2 view;

    public CommissionOrderPresenter(AppBaseActivity activity, CommissionOrderContract.View2 view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    /**
     * @param type    订单状态筛选
     * @param page    起始行 rowNum
     * @param isFirst 为true时追加到已有列表（上拉加载更多），否则替换列表
     */
    @Override
    public void loadCommissionOrders(final String type, int page, final boolean isFirst) {
        Logger.log(TAG, Logger.getPrefix() + "called with: type = [" + type + "], rowNum = [" + page + "], append = [" + isFirst + "]");
        view.showLoading();
        // type and isFirst are final because this anonymous callback captures them and uses them
        // after the request returns.
        AppBaseActivity.BaseRequestCallback<List<CommissionOrder>> callback = activity.new BaseRequestCallback<List<CommissionOrder>>() {
            @Override
            public void onSuccess(ApiResponse<List<CommissionOrder>> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "apiResponse:" + apiResponse);
                // Echoing type back lets the view tie the list to the filter that was requested;
                // the list itself is passed without a null check.
                view.showCommissionOrders(type, apiResponse.getData(), isFirst);
                view.dismissLoading();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "resultCode:" + resultCode + ",errorMessage:" + errorMessage);
                view.dismissLoading();
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        };
        // page is forwarded as-is with type to HttpApi.listCommissionOrder; this class does no
        // paging arithmetic.
        HttpApi.listCommissionOrder(activity, callback, type, page);
    }
}
