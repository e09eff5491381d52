/*
 * The presenter loads a goods image at a given size and shares a bitmap at a given size. The view
 * only shows and dismisses loading.
 */
package com.jalnevo.ynf.mvp.contract;

import android.graphics.Bitmap;

import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

public class GoodsImageContract {
    public interface View2 extends BaseView<Presenter> {
        void showLoading();
        void dismissLoading();
    }

    public interface Presenter extends BasePresenter {
        void loadGoodsImage(int size, GoodsModel good);
        void shareImage(int size, Bitmap image);
    }
}
