/*
 * Lists the user's collected goods in the same selectable list and layout the cart uses, adding
 * pull-to-refresh and paging when the last row scrolls into view. loadCollectionList sets the
 * replace-or-append mode and counts the request as pending. executeSample turns append requests
 * into a GET whose rowNum is the number of rows already held, and httpSuccess or httpFailure,
 * matched by path, lower the pending count. handleCollectionData parses the reply as
 * GoodsBaseModel records, and appendGoods copies them into PostGoodsModel rows, the type the
 * shared adapter displays.
 */
package com.jalnevo.ynf.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.community.adapter.PostGoodsAdapter;
import com.jalnevo.ynf.community.data.PostGoodsModel;
import com.jalnevo.ynf.data.GoodsBaseModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class CollectionListFragment extends AppBaseFragment {
    private PullToRefreshListView pullRefreshList;

    private RelativeLayout emptyView;
    private RelativeLayout networkErrorView;
    private LoadingDialog loadingHelper;
    private final String tag = "CollectionListFragment";
    /**
     * The adapter holds this same instance, so it is only cleared and appended to, each time
     * followed by notifyDataSetChanged.
     */
    private List<PostGoodsModel> goodsList = new ArrayList<PostGoodsModel>();
    PostGoodsAdapter adapter;
    /**
     * True while the latest started request is a refresh. httpSuccess uses it to decide whether to
     * clear goodsList, and executeSample uses it to decide whether to send rowNum.
     */
    private boolean refresh = false;
    /**
     * Counts requests started but not yet answered. It is raised in loadCollectionList and lowered
     * by each success or failure for the collection path.
     */
    private int pendingRequests;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PostGoodsAdapter(getActivity(), goodsList, new PostGoodsAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                // Assumes a PostGoods host; the label shows its static selected count against 5,
                // for example 确定(已选3/5).
                PostGoods activity = (PostGoods) getActivity();
                MyStyleTextView btn = (MyStyleTextView) activity.findViewById(R.id.tv_post_good_sure);
                if(btn != null){
                    btn.setText("确定(已选" + PostGoods.getSelectedCount() + "/5)");
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_order_view_item, null);
        emptyView = (RelativeLayout) inflater.inflate(R.layout.my_coupon_empty, container, false);
        initEmptyView();

        networkErrorView = (RelativeLayout) inflater.inflate(R.layout.network_disconnected_layout, container, false);
        Button refresh = (Button) networkErrorView.findViewById(R.id.network_refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The retry button on the network-error view requests an append rather than a
                // refresh. That view is shown only when goodsList was empty at the failure, so
                // rowNum is then 0 unless rows arrived since.
                loadMore();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list_my_order_view);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {               
                loadCollectionList(true);
            }
        });
        // Each time the last row becomes visible, another page is requested, with the current row
        // count as its offset.
        pullRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                loadMore();
            }
        });
        pullRefreshList.setShowIndicator(false);
        pullRefreshList.setAdapter(adapter);
        return rootView;
    }

    private void loadMore(){
        loadCollectionList(false);
    }
    private void loadCollectionList(boolean refresh) {
        // A load-more is dropped while a refresh is still pending. For example, a refresh starts
        // (refresh true, pendingRequests 1) and the last row then becomes visible. Without this
        // return, the flag would turn false and the refresh's reply would be appended to the old
        // rows instead of replacing them. A refresh is never dropped and always takes over the
        // flag.
        if (!refresh && this.refresh && pendingRequests > 0) {
            return;
        }
        this.refresh = refresh;
        pendingRequests++;
        String path = "/collect/list";
        onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + path, true, null);
    }

    /**
     * Builds one PostGoodsModel per record, in server order, copying only the id (from goods_id),
     * name, image, shop price and market price; any other field of the collection record is not
     * carried over.
     */
    private void appendGoods(List<GoodsBaseModel> gl){
        for(int i = 0; i < gl.size(); i++){
            PostGoodsModel m = new PostGoodsModel();
           GoodsBaseModel b = gl.get(i);
           m.setId(b.getGoods_id());
           m.setGoods_name(b.getGoods_name());
           m.setGoods_img(b.getGoods_img());
           m.setShop_price(b.getShop_price());
           m.setMarket_price(b.getMarket_price());
           goodsList.add(m);
        }
    }
    private void initEmptyView() {
        ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.iv_my_coupons_empty);
        emptyImage.setImageResource(R.drawable.orderlist_empty);
        MyStyleTextView tv = (MyStyleTextView) emptyView.findViewById(R.id.tv_my_coupons_empty);
        tv.setText("您还没有收藏过的商品哦");
    }
    @Override
    public RequestHandle executeSample(AsyncHttpClient sender, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        if (url.contains("/collect/list")) {
            RequestParams params = new RequestParams();
            // A refresh sends no rowNum. A load-more sends the current row count as the offset;
            // for example, 20 rows already listed gives rowNum=20.
            if(!refresh) {
                params.put("rowNum", goodsList.size());
            }
            return sender.get(getActivity(), url, headers, params, responseHandler);
        }
        return null;
    }

    @Override
    public void httpSuccess(String url, int statusCode, String message, String content) {
        super.httpSuccess(url, statusCode, message, content);

        if (url.contains("/collect/list")) {
            pendingRequests--;
            // A refresh clears the old rows only once its reply has arrived, so a failed refresh
            // keeps what was shown.
            if(refresh) {
                goodsList.clear();
            }
            handleCollectionData(content);
        }
    }

    @Override
    public void httpFailure(String url, int statusCode, String message, String responseStr) {
        super.httpFailure(url, statusCode, message, responseStr);

        if (url.contains("/collect/list")) {
            pendingRequests--;
            adapter.notifyDataSetChanged();
            pullRefreshList.onRefreshComplete();
            // With rows listed, a failure only toasts. With none, the network-error view replaces
            // the empty view as the list's placeholder.
            if(!goodsList.isEmpty()) {
                toast(message);
            } else {
                pullRefreshList.setEmptyView(networkErrorView);
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads from the start only when the fragment is already visible and is being made
        // visible to the user.
        if(isVisible() && isVisibleToUser) {
            loadCollectionList(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads from the first page, replacing whatever was listed before.
        loadCollectionList(true);
    }

    private void handleCollectionData(String content){

        List<GoodsBaseModel> gl = null;
        if (!StringUtils.isEmpty(content)) {
            
            gl = JSON.parseObject(content,
                    new TypeReference<List<GoodsBaseModel>>() {
                    });

        }

        // An empty reply shows the no-collections view only when nothing is listed. When rows
        // already exist, an empty page changes nothing.
        if(goodsList.isEmpty()) {
            if(gl != null && !gl.isEmpty()) {                
                appendGoods(gl);                
            }else{
                pullRefreshList.setEmptyView(emptyView);
                networkErrorView.setVisibility(View.INVISIBLE);
            }
        }else{
            if(gl != null && !gl.isEmpty()) {
               appendGoods(gl);
              
            }
        }
        adapter.notifyDataSetChanged();
        pullRefreshList.onRefreshComplete();

    }

}
