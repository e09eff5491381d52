/*
 * The presenter loads commission records by page with an isFirst flag. The view receives one
 * CommissionRecordData together with an isRefresh flag.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.mvp.model.CommissionRecordData;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

public class CommissionRecordContract {
    public interface View2 extends BaseView<Presenter> {
        void showLoading();

        void dismissLoading();

        void showCommissionRecords(CommissionRecordData data, boolean isRefresh);
    }

    public interface Presenter extends BasePresenter {
        void loadCommissionRecords(int page, boolean isFirst);
    }
}
