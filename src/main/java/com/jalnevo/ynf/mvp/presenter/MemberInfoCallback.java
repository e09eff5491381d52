/*
 * Delivers the member info requested by MyVipPresenter.loadMemberInfo. It hides the
 * member-specific loading indicator before showing the data, and it also hides it on failure.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.model.GetMemberInfoResponse;

class MemberInfoCallback extends AppBaseActivity.BaseRequestCallback<GetMemberInfoResponse> {
    final MyVipPresenter presenter;

    MemberInfoCallback(MyVipPresenter presenter, AppBaseActivity activity) {
        // The qualified super call is required because BaseRequestCallback is an inner class of
        // AppBaseActivity.
        activity.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse<GetMemberInfoResponse> apiResponse) {
        Logger.log("MyVipFragment.MyVipPresenter", Logger.callerInfo() + "getMemberData apiResponse:" + apiResponse);
        // A null response leaves the member indicator showing; a non-null response with null data
        // still passes that null to showMemberInfo.
        if (apiResponse != null) {
            GetMemberInfoResponse memberInfo = apiResponse.getData();
            this.presenter.view.dismissMemberLoading();
            this.presenter.view.showMemberInfo(memberInfo);
        }
    }

    @Override
    public void onFail(int resultCode, String errorMessage) {
        Logger.log("MyVipFragment.MyVipPresenter", Logger.callerInfo()
                + "getMemberData called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
        this.presenter.view.dismissMemberLoading();
    }
}
