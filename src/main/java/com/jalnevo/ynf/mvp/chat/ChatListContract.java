/*
 * Pairs a presenter that loads chat messages for a given id with a view that receives new
 * messages, a notice that nothing is new, or a failure code and message.
 */
package com.jalnevo.ynf.mvp.chat;

import com.jalnevo.ynf.data.ChatMessageInfoModel;
import com.jalnevo.ynf.mvp.contract.BaseView;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

import java.util.ArrayList;

public class ChatListContract {

  public interface ChatListPresenter extends BasePresenter {
    void loadMessages(String id);
  }

  public interface ChatListView extends BaseView<ChatListPresenter> {

    void hasNewData(ArrayList<ChatMessageInfoModel> datas);

    void noNewData();

    void onFail(int resultCode, String errorMessage);
  }
}
