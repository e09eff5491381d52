/*
 * The presenter loads commission info and passes it to showCommissionInfo. The view also exposes
 * its current page title, which a presenter can read through getPageTitle.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.mvp.model.CommissionInfo;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

public class CommissionInfoContract {
    public interface View2 extends BaseView<Presenter> {
        void showLoading();
        void dismissLoading();

        void showCommissionInfo(CommissionInfo info);

        /**
         * @return 当前标题
         */
        String getPageTitle();
    }

    public interface Presenter extends BasePresenter {
        void loadCommissionInfo();
    }
}
