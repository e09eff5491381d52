/*
 * Handles the reply to the interactive-text request sent by ChatWantPresenter. Only a non-null,
 * non-empty list reaches the view's onSuccess. An empty or missing result is dropped without
 * telling the view. Failures go straight to the view's onFail.
 */
package com.jalnevo.ynf.mvp.presenter.chat;

import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.data.InlineModel2;

import java.util.ArrayList;

/**
 * ArrayList<InlineModel2>;
 * 拉取顶部交互文案:interactive callback
 *
 */

class ChatWantCallback extends AppBaseActivity.BaseRequestCallback<ArrayList<InlineModel2>> {
    final ChatWantPresenter presenter;

    ChatWantCallback(ChatWantPresenter presenter, AppBaseActivity activity) {
        // The qualified super call binds the callback to the activity as its enclosing instance.
        activity.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse<ArrayList<InlineModel2>> apiResponse) {
        if (apiResponse != null && apiResponse.getData() != null) {
            if(apiResponse.getData().size() > 0){
                ArrayList<InlineModel2> list = apiResponse.getData();
                presenter.contractView.onSuccess(list);
            }
        }
    }

    @Override
    public void onFail(int resultCode, String errorMessage) {
        // Here super.onFail is not called, so only the view handles the failure.
        presenter.contractView.onFail(resultCode, errorMessage);
    }
}
