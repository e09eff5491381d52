/*
 * Pairs a view and presenter for a category's goods list. The presenter loads one page by category
 * id and page number. The view receives either the goods list or an error code and message.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.data.GoodsBaseModel;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

import java.util.List;

public class CategoryDetailContract {
    public interface View2 extends BaseView<Presenter> {
        void showLoading();

        void dismissLoading();

        void categoryDetailSuccess(List<GoodsBaseModel> data);

        void categoryDetailFailure(int errorCode, String errorMsg);
    }
    public interface Presenter extends BasePresenter {
        void loadCategoryDetail(String categoryId, int page);
    }
}
