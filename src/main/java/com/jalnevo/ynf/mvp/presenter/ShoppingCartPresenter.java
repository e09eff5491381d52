/*
 * Drives the shopping-cart screen: it loads the cart, updates a line's quantity, deletes goods,
 * asks for a settle reminder and adds goods. Each call goes through HttpApi with a callback that
 * is an inner instance of the activity. Every callback path calls view.onCartEmpty() before its
 * own view method. Delete, remind and add first clear every entry in a CacheManager keyed by the
 * current request headers. getDeleteBody and getRemindBody turn GoodsModel selections into the
 * JSON bodies those calls expect, formatted through string resources.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.component.infrastructure.util.CacheKeyUtils;
import com.component.infrastructure.cache.CacheManager;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.ConfirmOrderParamsModel;
import com.jalnevo.ynf.data.GoodsDeleteModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.ShoppingCartDataModel;
import com.jalnevo.ynf.data.ShoppingCartPromptModel;
import com.jalnevo.ynf.mvp.HeaderUtil;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.ShoppingCartContract;
import com.app.util.ConfirmDataCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShoppingCartPresenter implements ShoppingCartContract.Presenter {
    private final AppBaseActivity appBaseActivity;
    private final ShoppingCartContract.View2 view;
    private static final String TAG = "ShoppingCartPresenter";

    /**
     * Created once per presenter from the headers at construction time, so later header changes do
     * not change which cache it clears.
     */
    private CacheManager cacheManager;

    public ShoppingCartPresenter(AppBaseActivity appBaseActivity, ShoppingCartContract.View2 view) {
        this.appBaseActivity = appBaseActivity;
        this.view = view;
        this.view.setPresenter(this);
        this.cacheManager = new CacheManager(CacheKeyUtils.create(HeaderUtil.buildHeaders()));
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void cartList() {
        Logger.info(TAG, Logger.callerMethod());
        // Each request method here dismisses loading before it sends; none of them shows a loading
        // indicator first.
        this.view.dismissLoading();
        final long startTimes = System.currentTimeMillis();
        AppBaseActivity.BaseRequestCallback<ShoppingCartDataModel> baseRequestCallback = Objects.requireNonNull(appBaseActivity).new BaseRequestCallback<ShoppingCartDataModel>() {
            @Override
            public void onSuccess(ApiResponse<ShoppingCartDataModel> apiResponse) {
                long elapsed = System.currentTimeMillis() - startTimes;
                Logger.info(TAG, Logger.callerMethod() + "elapsed times:" + elapsed + "ms," + "apiResponse:" + apiResponse);
                ShoppingCartDataModel cartDataModel = apiResponse.getData();
                if (cartDataModel != null) {
                    // Saved before showCart so anything reading ConfirmDataCache during rendering
                    // already sees this response.
                    ConfirmDataCache.saveCartData(apiResponse.getJson(),cartDataModel);
                    view.onCartEmpty();
                    view.showCart(cartDataModel);
                }
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.info(TAG, Logger.callerMethod() + "[" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.onCartEmpty();
                // List-load failures go to showListError with the server's code and message.
                view.showListError(resultCode, errorMessage);
            }
        };
        HttpApi.cartlist(appBaseActivity, baseRequestCallback);
    }


    @Override
    public void updateNumber(final GoodsModel goodsModel, final int goodsNumber) {
        String param = appBaseActivity.getString(R.string.shopping_cart_update_num_format, goodsModel.getId(), "" + goodsNumber);
        Logger.info(TAG, Logger.callerMethod() + "param:" + param);
        this.view.dismissLoading();
        AppBaseActivity.BaseRequestCallback baseRequestCallback = Objects.requireNonNull(appBaseActivity).new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Logger.info(TAG, Logger.callerMethod() + "updateNumber apiResponse:" + apiResponse);
                // The caller's GoodsModel is updated in place, so a failed call leaves its old
                // goods_number untouched.
                goodsModel.setGoods_number(goodsNumber);
                view.onCartEmpty();
                view.onNumberUpdated(goodsModel, goodsNumber);
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.info(TAG, Logger.callerMethod() + "[" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.onCartEmpty();
                // Quantity-update failures are reported through showAddError.
                view.showAddError(resultCode, errorMessage);
            }
        };
        HttpApi.updateNumber(appBaseActivity, baseRequestCallback, param);
    }

    @Override
    public void cartDelete(String param) {
        // The header-keyed cache is cleared before the request is sent, so it is emptied even if
        // the delete then fails.
        cacheManager.clearAllData();
        Logger.info(TAG, Logger.callerMethod() + "param:" + param);
        this.view.dismissLoading();
        AppBaseActivity.BaseRequestCallback baseRequestCallback = Objects.requireNonNull(appBaseActivity).new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Logger.info(TAG, Logger.callerMethod() + "cartDelete apiResponse:" + apiResponse);
                view.onCartEmpty();
                // Success ends by calling showLoading, and no cart reload is started from here.
                view.showLoading();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.info(TAG, Logger.callerMethod() + "cartDelete [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.onCartEmpty();
                view.showUpdateError(resultCode, errorMessage);
            }
        };
        HttpApi.cartDelete(appBaseActivity, baseRequestCallback, param);
    }

    @Override
    public void settleRemind(String param) {
        cacheManager.clearAllData();
        Logger.info(TAG, Logger.callerMethod() + "param:" + param);
        this.view.dismissLoading();
        AppBaseActivity.BaseRequestCallback<ShoppingCartPromptModel> baseRequestCallback = Objects.requireNonNull(appBaseActivity).new BaseRequestCallback<ShoppingCartPromptModel>() {
            @Override
            public void onSuccess(ApiResponse<ShoppingCartPromptModel> apiResponse) {
                Logger.info(TAG, Logger.callerMethod() + "settleRemind apiResponse:" + apiResponse);
                view.onCartEmpty();
                ShoppingCartPromptModel shoppingCartPromptModel = apiResponse.getData();
                // The prompt model is passed on without a null check.
                view.showPrompt(shoppingCartPromptModel);
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.info(TAG, Logger.callerMethod() + "settleRemind [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.onCartEmpty();
                // Settle-reminder failures are reported through showDeleteError.
                view.showDeleteError(resultCode, errorMessage);
            }
        };
        HttpApi.settleRemind(appBaseActivity, baseRequestCallback, param);
    }

    @Override
    public void cartAdd(String param) {
        cacheManager.clearAllData();
        Logger.info(TAG, Logger.callerMethod() + "param:" + param);
        this.view.dismissLoading();
        AppBaseActivity.BaseRequestCallback<GoodsModel> baseRequestCallback = Objects.requireNonNull(appBaseActivity).new BaseRequestCallback<GoodsModel>() {
            @Override
            public void onSuccess(ApiResponse<GoodsModel> apiResponse) {
                Logger.info(TAG, Logger.callerMethod() + "cartAdd apiResponse:" + apiResponse);
                GoodsModel shoppingCartModel = apiResponse.getData();
                view.onCartEmpty();
                // The returned model may be null and is passed on unchecked.
                view.onGoodsAdded(shoppingCartModel);
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.info(TAG, Logger.callerMethod() + "cartadd [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.onCartEmpty();
                // Add failures are reported through the generic showError.
                view.showError(resultCode, errorMessage);
            }
        };
        HttpApi.cartAdd(appBaseActivity, baseRequestCallback, param);
    }

    /**
     * 请求商品参数
     *
     * @param goodsModel    单个商品删除中使用的模型
     */
    public String getDeleteBody(GoodsModel goodsModel, List<GoodsModel> checkedGoodsList) {
        // With a non-null goodsModel only that item goes in and the list is never read, so the
        // list may be null. With a null goodsModel every list entry whose isChecked is true goes
        // in. Both paths copy id, goods_id, goods_source and goods_number into a GoodsDeleteModel.
        List<GoodsDeleteModel> deleteList = new ArrayList<>();
        if (goodsModel != null) {
            GoodsDeleteModel bodyInfo = new GoodsDeleteModel();
            bodyInfo.setId(goodsModel.getId());
            bodyInfo.setGoods_id(goodsModel.getGoods_id());
            bodyInfo.setGoods_source(goodsModel.getGoods_source());
            // relId and activity_id are copied only for source "2"; a null source throws
            // NullPointerException here.
            if (goodsModel.getGoods_source().equals("2")) {
                bodyInfo.setRelId(goodsModel.getRelId());
                bodyInfo.setActivity_id(goodsModel.getActivity_id());
            }
            bodyInfo.setGoods_number(goodsModel.getGoods_number());
            deleteList.add(bodyInfo);
        } else {
            // Unchecked entries are skipped, so an empty or all-unchecked list yields an empty
            // array.
            for (int i = 0; i < checkedGoodsList.size(); i++) {
                GoodsModel goodmodel = checkedGoodsList.get(i);
                if (goodmodel.isChecked) {
                    GoodsDeleteModel bodyInfo = new GoodsDeleteModel();
                    bodyInfo.setId(goodmodel.getId());
                    bodyInfo.setGoods_id(goodmodel.getGoods_id());
                    bodyInfo.setGoods_source(goodmodel.getGoods_source());
                    if (goodmodel.getGoods_source().equals("2")) {
                        bodyInfo.setRelId(goodmodel.getRelId());
                        bodyInfo.setActivity_id(goodmodel.getActivity_id());
                    }

                    bodyInfo.setGoods_number(goodmodel.getGoods_number());
                    deleteList.add(bodyInfo);
                }
            }
        }
        // The list is turned into JSON and placed into the delete format string.
        return appBaseActivity.getString(R.string.shopping_cart_delete_format, JSON.toJSON(deleteList));
    }

    /**
     * 请求商品参数
     *
     * @param isSingleItem    true 是单个商品， 否则是全选
     * @param goodsModel      isSingleItem 为true 时，对应的要操作的对象
     */
    public String getRemindBody(boolean isSingleItem, GoodsModel goodsModel, List<GoodsModel> checkedGoodsList) {
        // Both modes collect every checked list entry into ConfirmOrderParamsModel with id,
        // goods_id, goods_number and shop_price. Single-item mode can then append goodsModel as
        // well, so checkedGoodsList must be non-null in either mode.
        if (!isSingleItem) {
            List<ConfirmOrderParamsModel> list = new ArrayList<>();
            for (int i = 0; i < checkedGoodsList.size(); i++) {
                GoodsModel unit = checkedGoodsList.get(i);
                if (unit.isChecked) {
                    ConfirmOrderParamsModel item = new ConfirmOrderParamsModel();
                    item.setId(unit.getId());
                    item.setGoods_id(unit.getGoods_id());
                    item.setGoods_number(unit.getGoods_number());
                    item.setShop_price(unit.getShop_price());
                    // Source "1" sets goods_source and activity_id, source "2" sets relId and
                    // goods_source, and any other source leaves goods_source unset.
                    if (unit.getGoods_source().equals("1")) {
                        item.setGoods_source(unit.getGoods_source());
                        item.setActivity_id(unit.getActivity_id());
                    } else if (unit.getGoods_source().equals("2")) {
                        item.setRelId(unit.getRelId());
                        item.setGoods_source(unit.getGoods_source());
                    }
                    // Set again after the branch, so every item carries activity_id whatever its
                    // source.
                    item.setActivity_id(unit.getActivity_id());

                    list.add(item);
                }
            }
            // Select-all result: only the checked entries, as JSON in the remind format.
            return appBaseActivity.getString(R.string.shopping_cart_confirm_remind_format, JSON.toJSON(list));
        } else {

            List<ConfirmOrderParamsModel> list = new ArrayList<>();
            // Even for a single item, the checked list entries are collected first, and the single
            // item is appended after them.
            for (int i = 0; i < checkedGoodsList.size(); i++) {
                GoodsModel goodsModelUnit = checkedGoodsList.get(i);
                if (goodsModelUnit.isChecked) {
                    ConfirmOrderParamsModel item = new ConfirmOrderParamsModel();
                    item.setId(goodsModelUnit.getId());
                    item.setGoods_id(goodsModelUnit.getGoods_id());
                    item.setGoods_number(goodsModelUnit.getGoods_number());

                    item.setShop_price(goodsModelUnit.getShop_price());
                    if (goodsModelUnit.getGoods_source().equals("1")) {
                        item.setGoods_source(goodsModelUnit.getGoods_source());
                        item.setActivity_id(goodsModelUnit.getActivity_id());
                    } else if (goodsModelUnit.getGoods_source().equals("2")) {
                        item.setRelId(goodsModelUnit.getRelId());
                        item.setGoods_source(goodsModelUnit.getGoods_source());
                    }
                    item.setActivity_id(goodsModelUnit.getActivity_id());

                    list.add(item);
                }
            }
            // The item is considered only when it is non-null and itself checked.
            if (goodsModel != null && goodsModel.isChecked) {
                // It is skipped only when it is both not on sale and has a count of 0 or less; for
                // example, not on sale with 3 is still added, and on sale with 0 is also added.
                if (!goodsModel.isOnSale() && !(goodsModel.getGoods_number() > 0)) {
                    // 未在售且无数量的商品不加入
                } else {
                    ConfirmOrderParamsModel goodsModelParam = new ConfirmOrderParamsModel();
                    goodsModelParam.setId(goodsModel.getId());
                    goodsModelParam.setGoods_id(goodsModel.getGoods_id());
                    goodsModelParam.setGoods_number(goodsModel.getGoods_number());
                    goodsModelParam.setShop_price(goodsModel.getShop_price());
                    if (goodsModel.getGoods_source().equals("1")) {
                        goodsModelParam.setGoods_source(goodsModel.getGoods_source());
                        goodsModelParam.setActivity_id(goodsModel.getActivity_id());
                    } else if (goodsModel.getGoods_source().equals("2")) {
                        goodsModelParam.setRelId(goodsModel.getRelId());
                        goodsModelParam.setGoods_source(goodsModel.getGoods_source());
                    }
                    goodsModelParam.setActivity_id(goodsModel.getActivity_id());
                    list.add(goodsModelParam);
                }
            }

            // Same format as select-all, with the list holding the checked entries plus the single
            // item when it was included.
            return appBaseActivity.getString(R.string.shopping_cart_confirm_remind_format, JSON.toJSON(list));
        }
    }

}
