/*
 * Reports the outcome of OrderRefundExpressPresenter.submitExpress. Success calls onSubmitSuccess,
 * failure passes the code and message to showError, and both then hide loading.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;

/**
 * Extends the raw BaseRequestCallback type, so onSuccess takes an untyped ApiResponse whose
 * payload is never read.
 */
class SubmitExpressCallback extends AppBaseActivity.BaseRequestCallback {
    final OrderRefundExpressPresenter presenter;

    SubmitExpressCallback(OrderRefundExpressPresenter presenter, AppBaseActivity activity) {
        activity.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse apiResponse) {
        Logger.log("OrderRefundExpressPresenter", Logger.callerInfo() + "apiResponse:" + apiResponse);
        // A null response calls neither onSubmitSuccess nor dismissLoading.
        if (apiResponse != null) {
            this.presenter.view.onSubmitSuccess();
            this.presenter.view.dismissLoading();
        }
    }

    @Override
    public void onFail(int resultCode, String errorMessage) {
        Logger.log("OrderRefundExpressPresenter", Logger.callerInfo()
                + "called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
        this.presenter.view.showError(resultCode, errorMessage);
        this.presenter.view.dismissLoading();
    }
}
