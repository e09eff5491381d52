/*
 * Shows the home page's goods and activity ad list and loads more items when a "get more" view is
 * tapped. bindData() copies the first batch into the list the adapter reads. It then compares that
 * batch with the total count in the response. If items remain, it shows the get-more view and
 * wires it to a request whose callback appends results. The view hides again once the list reaches
 * the total.
 */
package com.jalnevo.ynf.mvp.activity.subview;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.component.infrastructure.net.RequestCallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.activity.home.adapter.GoodsOrActAdsAdapter;
import com.jalnevo.ynf.mvp.activity.home.model.MobileHomeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 广告及商品列表视图
 */
public class GoodsOrActADsView extends SubView<MobileHomeResponse> {

    private final static String TAG = "GoodsOrActADsView";

    private RecyclerView recyclerView;
    /**
     * Shared with the adapter and the load-more callback; both bindData and onSuccess change it in
     * place.
     */
    final List<MobileHomeResponse.GoodsOrActADsBean> goodsOrActADs = new ArrayList<>();
    GoodsOrActAdsAdapter adapter;
    TextView getMoreView;
    /**
     * Total number of items the server reports, used to decide when the get-more view should hide.
     */
    int totalNum;

    public GoodsOrActADsView(View rootView,Fragment fragment){
        super(rootView,fragment);
    }

    @Override
    public void bindData(MobileHomeResponse mobileHomeResponse) {
        if (mobileHomeResponse.getGoodsOrActADs() == null || mobileHomeResponse.getGoodsOrActADs().size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setNestedScrollingEnabled(false);
        // Replaces any earlier items, including ones appended by load-more, with the new first
        // batch.
        goodsOrActADs.clear();
        goodsOrActADs.addAll(mobileHomeResponse.getGoodsOrActADs());
        totalNum = mobileHomeResponse.getGoodsOrActNum();
        // For example, 10 items with a total of 25 means more are available, so the load-more path
        // is set up.
        if(goodsOrActADs.size()<totalNum){
            final AppBaseActivity activity = (AppBaseActivity)fragment.getActivity();
            // The callback is an inner class of the host activity, so the fragment must be
            // attached; requireNonNull throws if getActivity() returned null.
            final RequestCallback callback = Objects.requireNonNull(activity).new BaseRequestCallback<List<MobileHomeResponse.GoodsOrActADsBean>>() {

                @Override
                public void onSuccess(ApiResponse<List<MobileHomeResponse.GoodsOrActADsBean>> apiResponse) {
                    Logger.debug(TAG, Logger.callerInfo() + "called with: apiResponse = [" + apiResponse + "]");
                    List<MobileHomeResponse.GoodsOrActADsBean> extraData = apiResponse.getData();
                    // An empty or null page adds nothing and leaves the get-more view as it was.
                    if(extraData!=null&&extraData.size()>0){
                        goodsOrActADs.addAll(extraData);
                        Logger.debug(TAG, Logger.callerInfo() + "新增加数据:" + extraData.size());
                        // Continuing the example: a page of 10 gives 20 of 25, so the view stays
                        // visible; a further 5 reaches 25 and the view is hidden.
                        if(goodsOrActADs.size()>=totalNum){
                            getMoreView.setVisibility(View.GONE);
                        }else{
                            getMoreView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(int resultCode, String errorMessage) {
                    // The base callback handles the failure first; this override only adds a log
                    // line.
                    super.onFail(resultCode, errorMessage);
                    Logger.debug(TAG, Logger.callerInfo() + " called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                }
            };
            getMoreView.setVisibility(View.VISIBLE);
            getMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    Logger.debug(TAG, Logger.callerInfo() + ">>>");
                    // Each tap sends a new request with the same callback, and results are
                    // appended in the order responses arrive.
                    HttpApi.getGoodsOrActAds(activity, callback);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }else{
            getMoreView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        adapter = new GoodsOrActAdsAdapter(activity, R.layout.home_recommend_fragment_inner_recycler_item, goodsOrActADs);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        getMoreView = rootView.findViewById(R.id.tv_getmore);
        // Stays hidden until bindData decides whether more items exist.
        getMoreView.setVisibility(View.GONE);
    }
}
