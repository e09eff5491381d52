/*
 * Delivers a page of orders requested by OrderListPresenter.loadOrders to the view, hiding the
 * loading indicator first. A failure is only logged and hides the indicator.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.data.OrderListDataModel;

import java.util.List;

class OrderListCallback extends AppBaseActivity.BaseRequestCallback<List<OrderListDataModel>> {
    final OrderListPresenter presenter;

    OrderListCallback(OrderListPresenter presenter, AppBaseActivity activity) {
        // The qualified super call binds the callback to the activity that encloses
        // BaseRequestCallback.
        activity.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse<List<OrderListDataModel>> apiResponse) {
        Logger.log("OrderListPresenter", Logger.callerInfo() + "apiResponse:" + apiResponse);
        // A null response does nothing, so loading stays visible; a null or empty list in a
        // non-null response is passed on as it is.
        if (apiResponse != null) {
            List<OrderListDataModel> orderListDataModels = apiResponse.getData();
            this.presenter.view.dismissLoading();
            this.presenter.view.orderListSuccess(orderListDataModels);
        }
    }

    @Override
    public void onFail(int resultCode, String errorMessage) {
        Logger.log("OrderListPresenter", Logger.callerInfo()
                + "called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
        this.presenter.view.dismissLoading();
    }
}
