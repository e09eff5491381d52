/*
 * Loads orders of one type one page at a time: loadOrders shows loading and sends the order type
 * and page number to HttpApi.orderList. OrderListCallback reports back through the package-private
 * view field.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.OrderListContract;

public class OrderListPresenter implements OrderListContract.Presenter {
    private static final String logTag = "OrderListPresenter";
    private AppBaseActivity activity;
    OrderListContract.View2 view;

    public OrderListPresenter(AppBaseActivity activity, OrderListContract.View2 view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadOrders(String orderType, int page) {
        view.showLoading();
        OrderListCallback callback = new OrderListCallback(this, activity);
        HttpApi.orderList(activity, callback, orderType, page);
    }

}
