/*
 * The presenter loads social orders by int type, orderSonark and uid. The view has a success
 * callback only, with no failure callback.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

import java.util.List;

public class SocialOrderListContract {
    public interface View2 extends BaseView<Presenter> {

        void showLoading();

        void dismissLoading();

        void onGetSocialOrderListSuccess(List<OrderListDataModel> data);
    }

    public interface Presenter extends BasePresenter {
        void loadSocialOrders(int orderType, int orderSonark, String uid);
    }
}
