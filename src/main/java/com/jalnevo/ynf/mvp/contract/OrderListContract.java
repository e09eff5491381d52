/*
 * The presenter loads orders by an order type string and an orderSonark number. The view gets the
 * order list or an error code and message.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

import java.util.List;

public class OrderListContract {
    public interface View2 extends BaseView<Presenter> {

        void showLoading();

        void dismissLoading();

        void orderListSuccess(List<OrderListDataModel> data);

        void orderListFailure(int errorCode, String errorMsg);
    }

    public interface Presenter extends BasePresenter {
        void loadOrders(String orderType, int orderSonark);
    }
}
