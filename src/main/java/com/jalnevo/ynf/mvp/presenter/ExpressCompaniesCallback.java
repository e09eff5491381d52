/*
 * Receives the courier list requested by OrderRefundExpressPresenter.loadExpressCompanies and
 * passes it to the view. The loading indicator shown by that call is hidden both on success and on
 * failure.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.model.ExpressCompany;

import java.util.List;

class ExpressCompaniesCallback extends AppBaseActivity.BaseRequestCallback<List<ExpressCompany>> {
    final OrderRefundExpressPresenter presenter;

    ExpressCompaniesCallback(OrderRefundExpressPresenter presenter, AppBaseActivity activity) {
        // The qualified super call binds this callback to the given activity, since
        // BaseRequestCallback is an inner class of AppBaseActivity.
        activity.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse<List<ExpressCompany>> apiResponse) {
        Logger.log("OrderRefundExpressPresenter", Logger.callerInfo() + "apiResponse:" + apiResponse);
        // With a null response the list is not shown and the loading indicator is not dismissed.
        if (apiResponse != null) {
            List<ExpressCompany> expressCompanies = apiResponse.getData();
            // The list goes to the view unchecked, so it may be null or empty.
            this.presenter.view.showExpressCompanies(expressCompanies);
            this.presenter.view.dismissLoading();
        }
    }

    @Override
    public void onFail(int resultCode, String errorMessage) {
        Logger.log("OrderRefundExpressPresenter", Logger.callerInfo()
                + "called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
        this.presenter.view.dismissLoading();
    }
}
