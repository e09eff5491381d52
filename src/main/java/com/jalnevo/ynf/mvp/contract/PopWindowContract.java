/*
 * The presenter loads the pop window data. The view gets the PopWindowGetPopResponse or an error
 * code and message, between loading callbacks.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.mvp.model.PopWindowGetPopResponse;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

public class PopWindowContract {
    public interface View2 extends BaseView<Presenter> {
        void popWindowGetPopSuccess(PopWindowGetPopResponse data);

        void popWindowGetPopFailure(int errorCode, String errorMsg);

        void showLoading();

        void dismissLoading();
    }

    public interface Presenter extends BasePresenter {
        void loadPopWindow();
    }
}
