/*
 * Delivers the reply to a new-message pull from ChatPullPresenter to its ChatNewDataView. A list
 * with at least one message goes to hasNewData. Anything else, such as a null response, null data
 * or zero items, calls noNewData. On failure the base handler runs, the codes are logged, and the
 * view's onFail receives them.
 */
package com.jalnevo.ynf.mvp.presenter.chat;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.data.ChatMessageInfoModel;

import java.util.ArrayList;

/**
 * 拉取新的数据callback
 *
 */

class ChatPullCallback extends AppBaseActivity.BaseRequestCallback<ArrayList<ChatMessageInfoModel>> {
    final ChatPullPresenter presenter;
    ChatPullCallback(ChatPullPresenter presenter, AppBaseActivity activity) {
        // The qualified super call makes the activity the enclosing instance of
        // BaseRequestCallback.
        activity.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ApiResponse<ArrayList<ChatMessageInfoModel>> apiResponse) {
        if (apiResponse != null && apiResponse.getData() != null && apiResponse.getData().size() > 0) {
            ArrayList<ChatMessageInfoModel> list = apiResponse.getData();
            presenter.contractView.hasNewData(list);
        } else {
            presenter.contractView.noNewData();
        }
    }

    @Override
    public void onFail(int resultCode, String errorMessage) {
        super.onFail(resultCode, errorMessage);
        Logger.debug("Chat.PullPresenter.chatPull", Logger.getCallerInfo() + "called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
        presenter.contractView.onFail(resultCode, errorMessage);
    }
}
