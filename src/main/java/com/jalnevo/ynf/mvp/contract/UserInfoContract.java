/*
 * The presenter loads user info by uid. The view uses its own numbered loading pair and is told
 * when a refresh is done.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

public class UserInfoContract {
    public interface View2 extends BaseView<Presenter> {
        void showLoading2();

        void onRefreshDone();

        void dismissLoading2();

        void showUserInfo(UserModel info);

    }

    public interface Presenter extends BasePresenter {

        void loadUserInfo(String uid);

    }
}
