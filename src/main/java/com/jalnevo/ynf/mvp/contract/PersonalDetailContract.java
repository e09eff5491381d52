/*
 * The presenter requests personal details. On failure the view is told nothing beyond the failure
 * itself, with no code or message.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.mvp.model.PersonalDetailResponse;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

public class PersonalDetailContract {
    public interface View2 extends BaseView<Presenter> {
        void personalDetailSuccess(PersonalDetailResponse data);

        void personalDetailFailure();

        void showLoading();

        void dismissLoading();
    }

    public interface Presenter extends BasePresenter {
        void personalDetail();
    }
}
