/*
 * The presenter sends a message string. The view exposes only loading callbacks and receives no
 * result.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.mvp.presenter.BasePresenter;

public class MessageContract {

    public interface View2 extends BaseView<Presenter> {

        void showLoading();

        void dismissLoading();


    }

    public interface Presenter extends BasePresenter {
        void sendMessage(String message);
    }

}
