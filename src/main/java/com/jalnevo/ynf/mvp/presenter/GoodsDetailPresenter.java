package com.jalnevo.ynf.mvp.presenter;

import com.component.util.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.CommentModel;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.GoodsDetailContract;

import java.util.List;
import java.util.Objects;

public class GoodsDetailPresenter implements GoodsDetailContract.Presenter {
    private static final String TAG = "GoodsDetailPresenter";
    public GoodsDetailContract.View2 view;
    public AppBaseActivity activity;
    boolean failed = false;

    public GoodsDetailPresenter(AppBaseActivity activity, GoodsDetailContract.View2 view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void loadGoodsDetail(String param) {
        view.onCollectSuccess();
        AppBaseActivity.BaseRequestCallback<GoodsDetailModel> callback = Objects.requireNonNull(activity).new BaseRequestCallback<GoodsDetailModel>() {
            @Override
            public void onSuccess(ApiResponse<GoodsDetailModel> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "goodsDetail apiResponse:" + apiResponse);
                GoodsDetailModel data = apiResponse.getData();
                if (data != null && !failed) {
                    view.showGoodsDetail(data);
                } else {
                    failed = false;
                    view.showCouponFailure(404, "加载失败，请重试", "");
                }
                view.onRefreshFinished();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "goodsDetail called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.showCouponFailure(resultCode, errorMessage, "");
                view.onRefreshFinished();
            }
        };
        HttpApi.goodsDetail(activity, callback, param);
    }

    @Override
    public void loadCoupons(String param) {
        view.onCollectSuccess();
        AppBaseActivity.BaseRequestCallback<GoodsDetailModel> callback = Objects.requireNonNull(activity).new BaseRequestCallback<GoodsDetailModel>() {
            @Override
            public void onSuccess(ApiResponse<GoodsDetailModel> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "goodsDetail apiResponse:" + apiResponse);
                GoodsDetailModel data = apiResponse.getData();
                if (data != null && !failed) {
                    view.showGoodsInfo(data);
                } else {
                    failed = false;
                    view.showSubmitError(404, "加载失败，请重试", "");
                }
                view.onRefreshFinished();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "goodsDetail called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.showSubmitError(resultCode, errorMessage, "");
                view.onRefreshFinished();
            }
        };
        HttpApi.groupBuyingGoodsDetail(activity, callback, param);
    }

    @Override
    public void loadComments(String param, String param2) {
        Logger.log(TAG, Logger.getPrefix() + "commissionGoodsDetail goodsId:" + param + ",commissionActId:" + param2);
        AppBaseActivity.BaseRequestCallback<GoodsDetailModel> callback = Objects.requireNonNull(activity).new BaseRequestCallback<GoodsDetailModel>() {
            @Override
            public void onSuccess(ApiResponse<GoodsDetailModel> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "apiResponse:" + apiResponse);
                GoodsDetailModel data = apiResponse.getData();
                if (data != null && !failed) {
                    view.showGoodsFavorite(data);
                } else {
                    failed = false;
                    view.showLoadError(404, "", "");
                }
                view.onRefreshFinished();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "commissionGoodsDetail called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.showLoadError(resultCode, errorMessage, "");
                view.onRefreshFinished();
            }
        };

        HttpApi.commissionGoodsDetail(activity, param, param2, callback);
    }

    @Override
    public void addToCart(String param, int param2) {
        Logger.log(TAG, Logger.getPrefix() + "id:" + param + ",rowNum:" + param2);
        AppBaseActivity.BaseRequestCallback<List<CommentModel>> callback = Objects.requireNonNull(activity).new BaseRequestCallback<List<CommentModel>>() {
            @Override
            public void onSuccess(ApiResponse<List<CommentModel>> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "goodsComment apiResponse:" + apiResponse);
                List<CommentModel> data = apiResponse.getData();
                view.showComments(data);
                view.onRefreshFinished();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "goodsComment called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.showCommentError(resultCode, errorMessage, "");
                view.onRefreshFinished();
            }
        };
        HttpApi.goodsComment(activity, callback, param, param2);
    }

    @Override
    public void collectGoods(String param) {
        Logger.log(TAG, Logger.getPrefix() + "goodsId:" + param);
        AppBaseActivity.BaseRequestCallback<List<String>> callback = Objects.requireNonNull(activity).new BaseRequestCallback<List<String>>() {
            @Override
            public void onSuccess(ApiResponse<List<String>> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "getExchangeCreditList apiResponse:" + apiResponse);
                List<String> data = apiResponse.getData();
                view.showImages(data);
                view.onRefreshFinished();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "getExchangeCreditList called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.showCartFailure(resultCode, errorMessage, "");
                view.onRefreshFinished();
            }
        };
        HttpApi.getExchangeCreditList(activity, callback, param);
    }

    @Override
    public void submitComment(String param, String param2, String param3) {

        String param1 = activity.getString(R.string.goods_detail_add_format,
                param, param2, param3);
        Logger.log(TAG, Logger.getPrefix() + "param:" + param1);
        view.onCollectSuccess();
        AppBaseActivity.BaseRequestCallback callback = Objects.requireNonNull(activity).new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "cartadd apiResponse:" + apiResponse);
                view.onRefreshFinished();
                view.hideRefresh();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "cartadd [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.onRefreshFinished();
                view.showCouponError(resultCode, errorMessage);
            }
        };
        HttpApi.cartAdd(activity, callback, param1);
    }

    @Override
    public void cancelCollect(String param) {
        Logger.log(TAG, Logger.getPrefix() + "goodsId:" + param);
        view.onCollectSuccess();
        AppBaseActivity.BaseRequestCallback<List<CouponsBaseModel>> callback = Objects.requireNonNull(activity).new BaseRequestCallback<List<CouponsBaseModel>>() {
            @Override
            public void onSuccess(ApiResponse<List<CouponsBaseModel>> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "canUse4Goods apiResponse:" + apiResponse);
                List<CouponsBaseModel> data = apiResponse.getData();
                view.onRefreshFinished();
                view.showCoupons(data);
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "canUse4Goods [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.onRefreshFinished();
            }
        };
        HttpApi.canUse4Goods(activity, callback, param);
    }

    @Override
    public void receiveCoupon(String param, String param2) {
        Logger.log(TAG, Logger.getPrefix() + "goodsId:" + param);
        view.onCollectSuccess();
        AppBaseActivity.BaseRequestCallback callback = Objects.requireNonNull(activity).new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "appointAdd onSuccess apiResponse:" + apiResponse);
                view.onRefreshFinished();
                view.showLoading();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "appointAdd onFail [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.onRefreshFinished();
                view.showError(resultCode, errorMessage);
            }
        };
        HttpApi.appointAdd(activity, callback, param, param2);
    }

    @Override
    public void loadRecommend(String param) {

        Logger.log(TAG, Logger.getPrefix() + "预约 activityId:" + param);
        view.onCollectSuccess();
        AppBaseActivity.BaseRequestCallback callback = Objects.requireNonNull(activity).new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {

                view.onRefreshFinished();
                view.dismissLoading();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                view.onRefreshFinished();
                view.showCollectError(resultCode, errorMessage);
            }
        };
        HttpApi.presaleActivityReserve(activity, callback, param);
    }

    @Override
    public void start() {

    }
}
