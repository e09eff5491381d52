/*
 * Handles the reply to the request that MyVipPresenter.refreshMemberInfo sends: the string payload
 * of a successful reply goes to the presenter's view through showMemberError, and a failure is
 * only logged.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;

class DuiBaLoginCallback extends AppBaseActivity.BaseRequestCallback<String> {
    final MyVipPresenter presenter;

    DuiBaLoginCallback(MyVipPresenter presenter, AppBaseActivity activity) {
        // BaseRequestCallback is an inner class of AppBaseActivity, so its constructor has to be
        // called on an activity instance, which becomes the enclosing object.
        activity.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse<String> apiResponse) {
        Logger.log("MyVipFragment.MyVipPresenter", Logger.callerInfo() + "apiResponse:" + apiResponse);
        // A null response is ignored; a non-null response with null data still passes that null to
        // the view.
        if (apiResponse != null) {
            String duiBaUrl = apiResponse.getData();
            this.presenter.view.showMemberError(duiBaUrl);
        }
    }

    @Override
    public void onFail(int resultCode, String errorMessage) {
        Logger.log("MyVipFragment.MyVipPresenter", Logger.callerInfo());
    }
}
