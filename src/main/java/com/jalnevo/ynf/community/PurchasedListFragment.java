/*
 * Shows the user's purchased goods in a pull-to-refresh list for picking in PostGoods, fetching
 * them page by page from the purchasedList endpoint. requestList records in isRefresh whether the
 * call is a refresh and counts in-flight calls in pendingRequests. executeSample sends rowNum,
 * equal to the current list size, only for non-refresh calls. When isRefresh is set, httpSuccess
 * clears the list first, and updateList then appends the parsed page. Refreshes run on resume,
 * when the tab becomes visible and on pull-down; reaching the last row or tapping retry loads the
 * next page.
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
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/** 
* 已购商品
*/
public class PurchasedListFragment extends AppBaseFragment{
    PostGoodsAdapter adapter;
	private PullToRefreshListView listView;
	private RelativeLayout emptyView, networkErrorView;
	private LoadingDialog loadingView;
	private final String TAG = "PurchasedListFragment";
	
    private List<PostGoodsModel> goodsList = new ArrayList<PostGoodsModel>();
    
    /**
     * Read when the response arrives, not when the request was sent, so it tells httpSuccess
     * whether to clear the list before appending.
     */
    private boolean isRefresh = false;
    /**
     * Incremented for each purchasedList call and decremented in both httpSuccess and httpFailure
     * for that URL.
     */
    private int pendingRequests;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener keeps the host's confirm label in step with the shared selection; casting
        // getActivity to PostGoods means this fragment must be hosted by PostGoods.
        adapter = new PostGoodsAdapter(getActivity(),
                    goodsList,
                    new PostGoodsAdapter.OnSelectionChangedListener() {
                        
                        @Override
                        public void onSelectionChanged() {
                            
                            MyStyleTextView sureText = (MyStyleTextView) ((PostGoods) getActivity()).findViewById(R.id.tv_post_good_sure);
                            if(sureText != null){

                                sureText.setText("确定(已选" + PostGoods.getSelectedCount() + "/5)");
                                
                            }
                            
                        }
                    });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _view = inflater.inflate(R.layout.my_order_view_item, null);
        // The empty and error views are inflated against container without being attached; one of
        // them is later installed as the list's empty view, depending on how a load ended.
        emptyView = (RelativeLayout) inflater.inflate(R.layout.my_coupon_empty,container, false);
        
        setEmptyText();
        
        networkErrorView = (RelativeLayout) inflater.inflate(R.layout.network_disconnected_layout,container, false);
        
        Button netWorkRefresh = (Button) networkErrorView.findViewById(R.id.network_refresh);
        netWorkRefresh.setOnClickListener(new View.OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                
                // Retry goes through loadMore, so with an empty list it sends rowNum 0 and fetches
                // the first page.
                loadMore();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
                
        listView = (PullToRefreshListView) _view.findViewById(R.id.pull_refresh_list_my_order_view);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                
                requestList(true);
                
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                
            }
        });
        
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            
            @Override
            public void onLastItemVisible() {
                
                loadMore();
                
            }
        });

        // Only pull-down is enabled, which is why onPullUpToRefresh is left empty and paging
        // relies on the last-item listener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setShowIndicator(false);
        listView.setAdapter(adapter);
        loadMore();

        return _view;
    }

    /**加载更多商品列表数据*/
    private void loadMore(){
        
        requestList(false);
        
    }
    
    private void requestList(boolean isRef){
        
        // A page load is dropped while a refresh is still pending. For example, after a pull-down
        // leaves pendingRequests at 1, reaching the last row does nothing, so an appended page
        // cannot land on a list the refresh is about to clear. A refresh is never dropped and
        // always turns isRefresh on.
        if(!isRef && this.isRefresh && pendingRequests > 0){
            return;
        }
        this.isRefresh = isRef;
        pendingRequests++;
        onRunButtonPressed(
                YNFApplication.PROTOCOL_MOBILE
                        + "/goodsPost/purchasedList",
                true, null);
        
    }
    
    private void setEmptyText() {
        
        ImageView emptyImg = (ImageView) emptyView
                .findViewById(R.id.iv_my_coupons_empty);
        emptyImg.setImageResource(R.drawable.orderlist_empty);
        
        ((MyStyleTextView) emptyView.findViewById(R.id.tv_my_coupons_empty)).setText("您还没有购买过的商品哦~");
    }
    
    @Override
    public RequestHandle executeSample(AsyncHttpClient requestSender,
            String url, Header[] headers, HttpEntity entity,
            ResponseHandlerInterface callback) {
        
        if(url.contains("/goodsPost/purchasedList")){
            
            RequestParams _requestParams = new RequestParams();
            
             // This is the paging offset: with 20 goods shown, a load-more sends rowNum=20, while
             // a refresh sends no rowNum.
             if(!isRefresh){
                 
                 _requestParams.put("rowNum", goodsList.size());
                 
             }

             return requestSender.get(getActivity(), url, headers, _requestParams,
                        callback);
            
        }
        // Other URLs get no request from this fragment.
        return null;
    }
    
    @Override
    public void httpSuccess(String url, int statusCode, String message,
            String content) {
        
        super.httpSuccess(url, statusCode, message, content);
        
        if(url.contains("/goodsPost/purchasedList")){
            
            pendingRequests--;
            // Clearing here, after the response, keeps the old rows on screen until the new data
            // is ready.
            if(isRefresh){

                goodsList.clear();
            
            }
            
            updateList(content);
            
        }
    }
    
    @Override
    public void httpFailure(String url, int statusCode, String message,
            String content) {

        super.httpFailure(url, statusCode, message, content);
        
        if(url.contains("/goodsPost/purchasedList")){
            
            
            pendingRequests--;
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            
            // With rows already shown, the failure is only toasted and the list stays; with none,
            // the network-error view becomes the empty view and the plain empty view is hidden.
            if(!goodsList.isEmpty()){
                
                toast(message);
                
            }else{
                
                listView.setEmptyView(networkErrorView);
                emptyView.setVisibility(View.INVISIBLE);
                
            }
            
            
        }
        
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        

        // Refreshes only when the tab becomes the one the user sees and the fragment is already
        // visible; hints that arrive earlier are ignored here, and onResume does the load.
        if(isVisible() && isVisibleToUser){
            
            requestList(true);
            
        }
    }
    
    @Override
    public void onResume() {
        
        super.onResume();
        
        requestList(true);
    }

    private void updateList(String content){
        
        List<PostGoodsModel> list = null;
        
        // Empty content leaves list null, which is handled the same as an empty page.
        if(!StringUtils.isEmpty(content)){
            
            // Expects the body to be a JSON array of goods objects.
            list = JSON.parseObject(content, new TypeReference<List<PostGoodsModel>>(){});
            
        }
        
        // After a refresh has cleared goodsList this branch runs, so a refresh returning nothing
        // shows the empty view; with rows present, an empty page leaves them as they are.
        if (goodsList.isEmpty()) {// 如果已显示的内容为空
            
            if(list != null && !list.isEmpty()){
                
                goodsList.addAll(list);

            }else{

                listView.setEmptyView(emptyView);
                networkErrorView.setVisibility(View.INVISIBLE);
                
            }

        } else {
            
            if(list != null && !list.isEmpty()){//如果获取到的内容不空

                goodsList.addAll(list);

            }
            
        }
        
        // Runs in every case so the adapter and the pull-to-refresh header reflect the final list,
        // including when no data came back.
        adapter.notifyDataSetChanged();
        
        listView.onRefreshComplete();

    }

}
