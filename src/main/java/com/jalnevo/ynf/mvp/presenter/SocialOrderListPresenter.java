/*
 * Loads one page of social orders through HttpApi.getSocialOrderList and passes the list to the
 * view. Loading is shown before the request and dismissed in both outcomes; on failure the
 * server's error message appears in a long Toast instead of going to the view.
 */
package com.jalnevo.ynf.mvp.presenter;

import android.widget.Toast;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.SocialOrderListContract;

import java.util.List;
import java.util.Objects;

public class SocialOrderListPresenter implements SocialOrderListContract.Presenter {

    public SocialOrderListContract.View2 view;
    public AppBaseActivity activity;
    private static final String TAG = "GetSocialOrderListPresenter";

    public SocialOrderListPresenter(AppBaseActivity activity, SocialOrderListContract.View2 view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void loadSocialOrders(int chooseItem, int pageNum, String orderType) {
        // Log labels differ from the parameter names: chooseItem is logged as rowNum, pageNum as
        // rowCount and orderType as socialType.
        Logger.log(TAG, Logger.getPrefix() + "called with: rowNum = [" + chooseItem + "], rowCount = [" + pageNum + "], socialType = [" + orderType + "]");
        view.showLoading();
        AppBaseActivity.BaseRequestCallback<List<OrderListDataModel>> callback = Objects.requireNonNull(activity).new BaseRequestCallback<List<OrderListDataModel>>() {
            @Override
            public void onSuccess(ApiResponse<List<OrderListDataModel>> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "apiResponse:" + apiResponse);
                List<OrderListDataModel> data = apiResponse.getData();
                // The list is handed over as returned, possibly null, before loading is dismissed.
                view.onGetSocialOrderListSuccess(data);
                view.dismissLoading();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "resultCode:" + resultCode + ",errorMessage:" + errorMessage);
                view.dismissLoading();
                // Toasts the raw server message on the activity; the view gets no failure
                // callback.
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        };
        // Arguments are passed in the same order they were received.
        HttpApi.getSocialOrderList(activity, callback, chooseItem, pageNum, orderType);
    }

    @Override
    public void start() {

    }
}
