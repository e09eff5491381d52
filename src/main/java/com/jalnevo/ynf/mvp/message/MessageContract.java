/*
 * Declares a message screen's presenter, which can load or refresh messages, and its view, which
 * shows a list of MessageModel, a loading state or an empty state.
 */
package com.jalnevo.ynf.mvp.message;

import com.jalnevo.ynf.message.data.MessageModel;
import com.jalnevo.ynf.mvp.contract.BaseView;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

import java.util.ArrayList;

public class MessageContract {

  public interface MessagePresenter extends BasePresenter {
    void loadMessages();
    void refreshMessages();
  }

  public interface MessageView extends BaseView<MessagePresenter> {

    void showMessages(ArrayList<MessageModel> messageList);

    void showLoading();

    void showEmpty();
  }
}
