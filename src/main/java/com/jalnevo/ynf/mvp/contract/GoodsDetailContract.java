package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.data.CommentModel;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

import java.util.List;

public class GoodsDetailContract {

    public interface View2 extends BaseView<Presenter> {

        void showLoading();

        void showGoodsDetail(GoodsDetailModel goodsDetail);

        void showGoodsInfo(GoodsDetailModel goodsDetail);

        void showGoodsFavorite(GoodsDetailModel goodsDetail);

        void showComments(List<CommentModel> comments);

        void showCoupons(List<CouponsBaseModel> coupons);

        void dismissLoading();

        void showImages(List<String> imageList);

        void onCollectSuccess();

        void showCollectError(int errorCode, String errorMsg);

        /**
         * add to cart
         */
        void showCartFailure(int errorCode, String errorMsg, String result);

        void showLoadError(int errorCode, String errorMsg, String result);


        /**
         * 提交评论
         */
        void showSubmitError(int errorCode, String errorMsg, String result);

        void showCouponFailure(int errorCode, String errorMsg, String result);

        void showCommentError(int errorCode, String errorMsg, String result);

        void showCouponError(int errorCode, String errorMsg);

        void showError(int errorCode, String errorMsg);

        void onRefreshFinished();

        void hideRefresh();
    }

    public interface Presenter extends BasePresenter {

        void loadGoodsDetail(String uid);

        void addToCart(String id, int number);

        void loadComments(String id, String count);

        void submitComment(String id, String comment, String starFill);

        void loadCoupons(String id);

        void receiveCoupon(String uid, String coupon);

        void collectGoods(String id);

        void cancelCollect(String id);

        void loadRecommend(String id);
    }

}
