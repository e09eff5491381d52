/*
 * Starts a chat history fetch from a local sequence id through HttpApi.chatHs, and ChatHsCallback
 * delivers the result to the public contractView field. Apart from the activity and view the
 * presenter keeps no state, and start does nothing.
 */
package com.jalnevo.ynf.mvp.presenter.chat;

import com.component.common.log.Logger;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.chat.ChatListContract;

/**
 * 历史记录拉取presenter （拉取更多口令）
 *
 */

public class ChatHsPresenter implements ChatListContract.ChatListPresenter {

    public AppBaseActivity activity;
    public ChatListContract.ChatListView contractView;

    private static final String TAG = "ChatHsPresenter";

    public ChatHsPresenter(AppBaseActivity mActivity, ChatListContract.ChatListView contractView){
        this.activity = mActivity;
        this.contractView = contractView;
    }
    @Override
    public void loadMessages(String localSeqId) {
        Logger.debug(TAG, Logger.getCallerInfo() + "mDataEndSeqId:" + localSeqId);
        ChatHsCallback callback = new ChatHsCallback(this, activity) ;
        HttpApi.chatHs(activity, callback, localSeqId);
    }

    @Override
    public void start() {

    }
}
