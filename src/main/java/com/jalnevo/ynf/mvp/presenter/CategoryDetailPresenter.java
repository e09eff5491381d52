/*
 * Loads one page of goods for a category and hands the outcome to the view: each request shows
 * loading, and the callback dismisses it before passing either the goods list or the failure code
 * and message to the view.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.data.GoodsBaseModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.CategoryDetailContract;

import java.util.List;

/**
 * 分类的商品列表
 */
public class CategoryDetailPresenter implements CategoryDetailContract.Presenter {

    private static final String TAG = "CategoryDetailPresenter";
    private AppBaseActivity activity;
    private CategoryDetailContract.View2 view;

    public CategoryDetailPresenter(AppBaseActivity activity, CategoryDetailContract.View2 view) {
        this.activity = activity;
        this.view = view;
        // Registers itself on the view before calling the empty start(), so the view has its
        // presenter by the time it asks for data.
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadCategoryDetail(String categoryId, int page) {
        Logger.log(TAG, Logger.getPrefix() + "called with: categoryId = [" + categoryId + "], sort = [" + page + "]");
        view.showLoading();
        AppBaseActivity.BaseRequestCallback<List<GoodsBaseModel>> callback = activity.new BaseRequestCallback<List<GoodsBaseModel>>() {
            @Override
            public void onSuccess(ApiResponse<List<GoodsBaseModel>> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "apiResponse:" + apiResponse);
                view.dismissLoading();
                // getData() is passed on unchecked, so the view must cope with a null list.
                view.categoryDetailSuccess(apiResponse.getData());
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "resultCode:" + resultCode + ",errorMessage:" + errorMessage);
                view.dismissLoading();
                // Failures go to the view with their result code instead of a toast, leaving the
                // error display to the view.
                view.categoryDetailFailure(resultCode, errorMessage);
            }
        };
        HttpApi.categoryDetail(activity, callback, categoryId, page);
    }
}
