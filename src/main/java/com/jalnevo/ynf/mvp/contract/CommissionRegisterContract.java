/*
 * Presenter-only contract for registering as a commission user and checking whether the current
 * user is one.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.mvp.presenter.BasePresenter;

public class CommissionRegisterContract {
    public interface Presenter extends BasePresenter {
        void register();
        void isCommissionUser();
    }
}
