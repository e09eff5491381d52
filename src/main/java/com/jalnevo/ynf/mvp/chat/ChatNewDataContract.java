/*
 * Declares the presenter and view pair for fetching newer chat data by id. The view gets a list of
 * ChatMessageInfoModel, a no-new-data notice, or a result code with an error message.
 */
package com.jalnevo.ynf.mvp.chat;

import com.jalnevo.ynf.data.ChatMessageInfoModel;
import com.jalnevo.ynf.mvp.contract.BaseView;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

import java.util.ArrayList;

public class ChatNewDataContract {
  //联系mode，presenter 和 view，不要在contract里写业务

  public interface ChatNewDataPresenter extends BasePresenter {
    void loadNewData(String id);
  }

  public interface ChatNewDataView extends BaseView<ChatNewDataPresenter> {

    void hasNewData(ArrayList<ChatMessageInfoModel> datas);

    void noNewData();

    void onFail(int resultCode, String errorMessage);
  }
}
