/*
 * Presenter for the goods detail screen: each action sends one HttpApi request and forwards the
 * result to a View2 method. Every callback is created as an inner instance of the activity's
 * BaseRequestCallback, so the activity must be non-null. Most actions call showLoading first and
 * hideLoading in both outcomes; loadCommissionGoodsDetail, loadComments and loadPledgeInfo skip
 * showLoading but still hide loading when they finish. The three goods detail loaders share the
 * failed flag, which turns a successful response into a 404 failure for the view.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.component.common.log.Logger;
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
    /**
     * Package-visible flag read by the three detail success handlers; when true, the next
     * successful detail response is reported as a 404 failure and the flag is reset to false.
     */
    boolean failed = false;

    /**
     * Attaches itself to the view, then calls the empty start.
     */
    public GoodsDetailPresenter(AppBaseActivity activity, GoodsDetailContract.View2 view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void loadGoodsDetail(String param) {
        view.showLoading();
        // requireNonNull throws NullPointerException before any request is sent if activity is
        // null; the outer instance is needed to create the inner callback.
        AppBaseActivity.BaseRequestCallback<GoodsDetailModel> callback = Objects.requireNonNull(activity).new BaseRequestCallback<GoodsDetailModel>() {
            @Override
            public void onSuccess(ApiResponse<GoodsDetailModel> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "goodsDetail apiResponse:" + apiResponse);
                GoodsDetailModel data = apiResponse.getData();
                // Both a null payload and a set failed flag report code 404 with a fixed retry
                // message; hideLoading runs after either branch.
                if (data != null && !failed) {
                    view.onGoodsDetailLoaded(data);
                } else {
                    failed = false;
                    view.onGoodsDetailFailed(404, "加载失败，请重试", "");
                }
                view.hideLoading();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "goodsDetail called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                // Server failures pass the real result code and message through, unlike the 404
                // used for empty data.
                view.onGoodsDetailFailed(resultCode, errorMessage, "");
                view.hideLoading();
            }
        };
        HttpApi.goodsDetail(activity, callback, param);
    }

    @Override
    public void loadGroupGoodsDetail(String param) {
        view.showLoading();
        AppBaseActivity.BaseRequestCallback<GoodsDetailModel> callback = Objects.requireNonNull(activity).new BaseRequestCallback<GoodsDetailModel>() {
            @Override
            public void onSuccess(ApiResponse<GoodsDetailModel> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "goodsDetail apiResponse:" + apiResponse);
                GoodsDetailModel data = apiResponse.getData();
                // Same flow as loadGoodsDetail, but it calls the group-buying endpoint and the
                // group-specific view callbacks.
                if (data != null && !failed) {
                    view.onGroupGoodsDetailLoaded(data);
                } else {
                    failed = false;
                    view.onGroupGoodsDetailFailed(404, "加载失败，请重试", "");
                }
                view.hideLoading();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "goodsDetail called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.onGroupGoodsDetailFailed(resultCode, errorMessage, "");
                view.hideLoading();
            }
        };
        HttpApi.groupBuyingGoodsDetail(activity, callback, param);
    }

    @Override
    public void loadCommissionGoodsDetail(String param, String param2) {
        // Unlike the other detail loaders, this one does not call showLoading, yet both callbacks
        // call hideLoading.
        Logger.log(TAG, Logger.getPrefix() + "commissionGoodsDetail goodsId:" + param + ",commissionActId:" + param2);
        AppBaseActivity.BaseRequestCallback<GoodsDetailModel> callback = Objects.requireNonNull(activity).new BaseRequestCallback<GoodsDetailModel>() {
            @Override
            public void onSuccess(ApiResponse<GoodsDetailModel> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "apiResponse:" + apiResponse);
                GoodsDetailModel data = apiResponse.getData();
                if (data != null && !failed) {
                    // A success is delivered as a reload of the detail already on screen; empty
                    // data reports 404 with an empty message.
                    view.onGoodsDetailReloaded(data);
                } else {
                    failed = false;
                    view.onCommissionGoodsDetailFailed(404, "", "");
                }
                view.hideLoading();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "commissionGoodsDetail called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.onCommissionGoodsDetailFailed(resultCode, errorMessage, "");
                view.hideLoading();
            }
        };

        // This HttpApi call takes the goods id and activity id before the callback, unlike the
        // other calls in this class.
        HttpApi.commissionGoodsDetail(activity, param, param2, callback);
    }

    @Override
    public void loadComments(String param, int param2) {
        // The second argument is logged as rowNum and sent unchanged to goodsComment.
        Logger.log(TAG, Logger.getPrefix() + "id:" + param + ",rowNum:" + param2);
        AppBaseActivity.BaseRequestCallback<List<CommentModel>> callback = Objects.requireNonNull(activity).new BaseRequestCallback<List<CommentModel>>() {
            @Override
            public void onSuccess(ApiResponse<List<CommentModel>> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "goodsComment apiResponse:" + apiResponse);
                List<CommentModel> data = apiResponse.getData();
                // The list goes to the view as returned, possibly null; the failed flag is not
                // checked here.
                view.showComments(data);
                view.hideLoading();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "goodsComment called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.onLoadCommentsFailed(resultCode, errorMessage, "");
                view.hideLoading();
            }
        };
        HttpApi.goodsComment(activity, callback, param, param2);
    }

    @Override
    public void loadPledgeInfo(String param) {
        Logger.log(TAG, Logger.getPrefix() + "goodsId:" + param);
        AppBaseActivity.BaseRequestCallback<List<String>> callback = Objects.requireNonNull(activity).new BaseRequestCallback<List<String>>() {
            @Override
            public void onSuccess(ApiResponse<List<String>> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "getExchangeCreditList apiResponse:" + apiResponse);
                List<String> data = apiResponse.getData();
                // Data is shown directly; a failure is reported through onCollectFailed, with no
                // empty-string third argument.
                view.showPledge(data);
                view.hideLoading();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "getExchangeCreditList called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.onCollectFailed(resultCode, errorMessage);
                view.hideLoading();
            }
        };
        HttpApi.getExchangeCreditList(activity, callback, param);
    }

    @Override
    public void addToCart(String param, String param2, String param3) {

        // The three arguments fill the goods_detail_add_format string resource, and only that one
        // formatted string is sent to cartAdd.
        String param1 = activity.getString(R.string.goods_detail_add_format,
                param, param2, param3);
        Logger.log(TAG, Logger.getPrefix() + "param:" + param1);
        view.showLoading();
        AppBaseActivity.BaseRequestCallback callback = Objects.requireNonNull(activity).new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "cartadd apiResponse:" + apiResponse);
                // Loading is hidden before the view is told the add succeeded; the failure path
                // hides it the same way before onRequestFailed.
                view.hideLoading();
                view.onAddCartSuccess();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "cartadd [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.hideLoading();
                view.onRequestFailed(resultCode, errorMessage, "");
            }
        };
        HttpApi.cartAdd(activity, callback, param1);
    }

    @Override
    public void loadCoupons(String param) {
        Logger.log(TAG, Logger.getPrefix() + "goodsId:" + param);
        view.showLoading();
        AppBaseActivity.BaseRequestCallback<List<CouponsBaseModel>> callback = Objects.requireNonNull(activity).new BaseRequestCallback<List<CouponsBaseModel>>() {
            @Override
            public void onSuccess(ApiResponse<List<CouponsBaseModel>> apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "canUse4Goods apiResponse:" + apiResponse);
                List<CouponsBaseModel> data = apiResponse.getData();
                view.hideLoading();
                view.showCoupons(data);
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "canUse4Goods [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                // On failure only the loading indicator is hidden; the view gets no error callback
                // and no coupons.
                view.hideLoading();
            }
        };
        HttpApi.canUse4Goods(activity, callback, param);
    }

    @Override
    public void reserveGoods(String param, String param2) {
        // Only the goods id is logged, but both arguments go to appointAdd.
        Logger.log(TAG, Logger.getPrefix() + "goodsId:" + param);
        view.showLoading();
        AppBaseActivity.BaseRequestCallback callback = Objects.requireNonNull(activity).new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Logger.log(TAG, Logger.getPrefix() + "appointAdd onSuccess apiResponse:" + apiResponse);
                view.hideLoading();
                view.onBookSuccess();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.log(TAG, Logger.getPrefix() + "appointAdd onFail [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                view.hideLoading();
                view.onBookFailed(resultCode, errorMessage);
            }
        };
        HttpApi.appointAdd(activity, callback, param, param2);
    }

    @Override
    public void remindPresale(String param) {

        Logger.log(TAG, Logger.getPrefix() + "预约 activityId:" + param);
        view.showLoading();
        // The callbacks do no logging; each hides loading and then reports the result to the view.
        AppBaseActivity.BaseRequestCallback callback = Objects.requireNonNull(activity).new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {

                view.hideLoading();
                view.onSubscribeSuccess();
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                view.hideLoading();
                view.onSubscribeFailed(resultCode, errorMessage);
            }
        };
        HttpApi.presaleActivityReserve(activity, callback, param);
    }

    @Override
    public void start() {

    }
}
