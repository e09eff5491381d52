/*
 * The presenter loads commission orders of a given type, one page at a time. The view receives
 * them together with a type string and an isRefresh flag.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.mvp.model.CommissionOrder;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

import java.util.List;

public class CommissionOrderContract {
    public interface View2 extends BaseView<Presenter> {
        void showLoading();

        void dismissLoading();

        void showCommissionOrders(String type, List<CommissionOrder> orders, boolean isRefresh);
    }

    public interface Presenter extends BasePresenter {
        void loadCommissionOrders(String type, int page, boolean isFirst);
    }
}
