/*
 * Pairs the shopping cart view and presenter. The presenter lists, adds, deletes and re-counts
 * cart goods and asks for a settle prompt. The view has a separate error callback for add, update,
 * list and delete, plus a general one. It also has callbacks for an empty cart, a changed count
 * and an added item.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.ShoppingCartDataModel;
import com.jalnevo.ynf.data.ShoppingCartPromptModel;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

public class ShoppingCartContract {
    public interface View2 extends BaseView<Presenter> {

        void showLoading();

        void dismissLoading();

        void showCart(ShoppingCartDataModel cartDataModel);

        void showPrompt(ShoppingCartPromptModel promptModel);

        void showAddError(int errorCode, String errorMsg);

        void showUpdateError(int errorCode, String errorMsg);

        void showListError(int errorCode, String errorMsg);

        void showDeleteError(int errorCode, String errorMsg);

        void onCartEmpty();

        /**
         * Gets back the same goods model and count that were passed to updateNumber.
         */
        void onNumberUpdated(GoodsModel goodsModel, int num);

        void showError(int errorCode, String errorMsg);

        void onGoodsAdded(GoodsModel goodsDataModel);
    }

    public interface Presenter extends BasePresenter {
        void cartList();

        void settleRemind(String cart);

        void updateNumber(GoodsModel goodsModel, int num);

        void cartDelete(String ids);

        void cartAdd(String id);
    }
}
