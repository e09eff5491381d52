/*
 * The presenter loads one PopModel for the view to show. Errors arrive as a code and message,
 * between loading callbacks.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.data.PopModel;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

public class PopContract {
    public interface View2 extends BaseView<Presenter> {
        void showPop(PopModel pop);

        void showError(int errorCode, String message);

        void showLoading();

        void dismissLoading();
    }

    public interface Presenter extends BasePresenter {
        void loadPop();
    }
}
