/*
 * Asks the server for chat messages after a given sequence id through HttpApi.chatPull, and
 * ChatPullCallback routes the reply to the public contractView. Apart from the activity and view
 * it keeps no state, and start is empty.
 */
package com.jalnevo.ynf.mvp.presenter.chat;

import com.component.common.log.Logger;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.chat.ChatNewDataContract;

/**
 * 拉口令（拉新数据）
 *
 */

public class ChatPullPresenter implements ChatNewDataContract.ChatNewDataPresenter {

    public AppBaseActivity activity;
    public ChatNewDataContract.ChatNewDataView contractView;

    private static final String TAG = "Chat.PullPresenter";

    public ChatPullPresenter(AppBaseActivity mActivity,  ChatNewDataContract.ChatNewDataView contractView){
        this.activity = mActivity;
        this.contractView = contractView;
    }


    @Override
    public void loadNewData(String seq_id) {
        Logger.debug(TAG, Logger.getCallerInfo() + "seq ID" + seq_id);
        ChatPullCallback callback = new ChatPullCallback(this, activity) ;
        HttpApi.chatPull(activity, callback, seq_id);
    }

    @Override
    public void start() {

    }
}
