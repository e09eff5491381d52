/*
 * Requests the interactive-text list through HttpApi.chatWant with no parameters, and
 * ChatWantCallback passes a non-empty result to the public contractView. The presenter holds only
 * the activity and view, and start does nothing.
 */
package com.jalnevo.ynf.mvp.presenter.chat;

import com.component.common.log.Logger;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.chat.InlineContract;

/**
 * interactive presenter
 *
 */

public class ChatWantPresenter implements InlineContract.InlinePresenter {

    public AppBaseActivity activity;
    public InlineContract.InlineView contractView;

    private static final String TAG = "ChatWantPresenter";

    public ChatWantPresenter(AppBaseActivity mActivity, InlineContract.InlineView view){
        this.activity = mActivity;
        this.contractView=view;
    }
    @Override
    public void loadInline() {
        Logger.debug(TAG, Logger.getCallerInfo());
        ChatWantCallback callback = new ChatWantCallback(this, activity) ;
        HttpApi.chatWant(activity, callback);
    }

    @Override
    public void start() {

    }
}
