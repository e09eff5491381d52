/*
 * Receives popup data for PersonalDetailPresenter3 and passes it to the view only when it is
 * present. The loading indicator is hidden whether the request succeeds or fails.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.model.PopWindowGetPopResponse;

class PopWindowCallback extends AppBaseActivity.BaseRequestCallback<PopWindowGetPopResponse> {
    final PersonalDetailPresenter3 presenter;

    PopWindowCallback(PersonalDetailPresenter3 presenter, AppBaseActivity activity) {
        // The qualified super call attaches the callback to the given activity, as
        // BaseRequestCallback is an inner class of AppBaseActivity.
        activity.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse<PopWindowGetPopResponse> apiResponse) {
        Logger.log("PersonalDetailPresenter", Logger.callerInfo() + "apiResponse:" + apiResponse);
        // Only the payload is checked: a reply with null data skips popWindowGetPopSuccess but
        // still hides loading.
        PopWindowGetPopResponse data = apiResponse.getData();
        if (data!=null){
            this.presenter.view.popWindowGetPopSuccess(data);
        }
        this.presenter.view.dismissLoading();
    }

    @Override
    public void onFail(int resultCode, String errorMessage) {
        Logger.log("PersonalDetailPresenter", Logger.callerInfo()
                + "resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
        this.presenter.view.dismissLoading();
    }
}
