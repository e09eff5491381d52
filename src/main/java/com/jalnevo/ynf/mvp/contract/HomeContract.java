/*
 * The presenter loads the home page data. The view gets the whole MobileHomeResponse or an error
 * code and message, between loading callbacks.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.mvp.activity.home.model.MobileHomeResponse;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

public class HomeContract {
    public interface View2 extends BaseView<Presenter> {

        void showLoading();

        void dismissLoading();

        void showData(MobileHomeResponse mobileHomeResponses);

        void showDataError(int errorCode, String errorMsg);
    }

    public interface Presenter extends BasePresenter {
        void loadHome();
    }
}
