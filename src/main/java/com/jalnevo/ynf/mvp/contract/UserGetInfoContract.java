/*
 * The presenter fetches the current user's info. The view gets a UserModel on success, or a bare
 * failure with no code.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

public class UserGetInfoContract {
    public interface View2 extends BaseView<Presenter> {
        void userGetInfoSuccess(UserModel data);

        void userGetInfoFailure();

        void showLoading();

        void dismissLoading();
    }

    public interface Presenter extends BasePresenter {
        void userGetInfo();
    }
}
