/*
 * Pairs the goods detail screen with its presenter. The presenter loads normal, group-buy or
 * commission goods details, plus comments, coupons and pledge info. It also adds to cart, reserves
 * goods and sets presale reminders. Each of these requests has its own success and failure
 * callbacks on the view.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.data.CommentModel;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

import java.util.List;

public class GoodsDetailContract {

    public interface View2 extends BaseView<Presenter> {

        void showLoading();

        void onGoodsDetailLoaded(GoodsDetailModel goodsDetail);

        void onGroupGoodsDetailLoaded(GoodsDetailModel goodsDetail);

        void onGoodsDetailReloaded(GoodsDetailModel goodsDetail);

        void showComments(List<CommentModel> comments);

        void showCoupons(List<CouponsBaseModel> coupons);

        void hideLoading();

        void showPledge(List<String> data);

        void onBookSuccess();

        void onCollectFailed(int errorCode, String errorMsg);

        /**
         * add to cart
         */
        void onRequestFailed(int errorCode, String errorMsg, String result);

        /**
         * Failures of the goods detail, group, commission and comment loads, and of add to cart,
         * also carry the raw result string next to the code and message.
         */
        void onGoodsDetailFailed(int errorCode, String errorMsg, String result);


        /**
         * 拼团商品详情
         */
        void onGroupGoodsDetailFailed(int errorCode, String errorMsg, String result);

        void onCommissionGoodsDetailFailed(int errorCode, String errorMsg, String result);

        void onLoadCommentsFailed(int errorCode, String errorMsg, String result);

        void onBookFailed(int errorCode, String errorMsg);

        void onSubscribeFailed(int errorCode, String errorMsg);

        void onSubscribeSuccess();

        void onAddCartSuccess();
    }

    public interface Presenter extends BasePresenter {

        /**
         * Normal goods are looked up by uid, group goods by activity id, and commission goods by
         * goods id plus commission activity id.
         */
        void loadGoodsDetail(String uid);

        void loadComments(String id, int rowNum);

        void loadCommissionGoodsDetail(String goodsId, String commissionActId);

        void addToCart(String id, String shopPrice, String number);

        void loadGroupGoodsDetail(String activityId);

        void reserveGoods(String goodsId, String number);

        void loadPledgeInfo(String goodsId);

        void loadCoupons(String goodsId);

        void remindPresale(String activityId);
    }

}
