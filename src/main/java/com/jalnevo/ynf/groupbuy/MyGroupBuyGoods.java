/*
 * Shows the logged-in user's own group-buy entries as a paged list with pull-down refresh and
 * pull-up load-more. It shows an empty-state view while the list is empty. Refresh, resume and
 * load-more all send the same GET. The loadMore flag decides two things: the startNum that
 * executeSample sends (0, or the current row count), and whether httpSuccess replaces or appends
 * rows. isLoading stops a second pull while one is in flight. The handler clears isLoading on
 * success, while httpFailure clears it directly. Tapping an entry opens GroupBuyDetail for that
 * entry.
 */
package com.jalnevo.ynf.groupbuy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.groupbuy.adapter.MyGroupBuyAdapter;
import com.jalnevo.ynf.groupbuy.data.userCoopListModel;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * @Title: 我的拼团商品
 */
public class MyGroupBuyGoods extends ActivityBase implements View.OnClickListener {

    // --------------------------- Constants ---------------------------

    private static final String TAG = "MyGroupBuyGoods";
    /**
     * The only path this activity requests, so success replies are not checked against it.
     */
    private static final String MY_COOP_LIST_PATH = "/userCoop/myCooplist";

    private static final int MSG_LOAD_SUCCESS = 1;
    private static final int MSG_LOAD_FAILED = 2;

    // --------------------------- Views ---------------------------

    //列表
    private PullToRefreshListView listView;
    //空界面
    private MyStyleTextView emptyText;
    /**
     * Shown instead of the list whenever coopList is empty after a reply.
     */
    private RelativeLayout emptyView;

    // --------------------------- Member Variables ---------------------------

    //主要用于适配器
    private List<userCoopListModel> coopList;

    private LoadingDialog loadingDialog;

    //组合关系的adapter
    private MyGroupBuyAdapter adapter;

    //列表页面刷新标志位
    private boolean loadMore;
    /**
     * loadMore is read later by executeSample and httpSuccess, so it must be set before each
     * sendRequest. isLoading is true from onCreate until the first reply ends.
     */
    private boolean isLoading;

    // --------------------------- Overriding Methods ---------------------------

    public MyGroupBuyGoods() {
        // Passed to the adapter and changed only in place.
        coopList = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including the one-second delayed success, so views are not
        // touched after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same layout as the public list; it holds both refresh_lv and the empty view used
        // here.
        setContentView(R.layout.group_buying_list);

        loadingDialog = new LoadingDialog(this);

        //刷新控件
        isLoading = true;
        loadMore = false;
        coopList.clear();

        initTitleBar();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //每次页面出来都会主动拉取一次数据
        loadingDialog.showLoading();
        // Every resume reloads from the start and replaces the rows, not appending them.
        loadMore = false;
        sendRequest(YNFApplication.PROTOCOL_MOBILE + MY_COOP_LIST_PATH, null);
    }

    // --------------------------- Private Methods ---------------------------

    /**
     * 初始化控件
     */
    private void initTitleBar() {
        //ActionBar
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText("我的团购");

        ImageButton btn_back = (ImageButton) findViewById(R.id.ibtn_title_back);
        btn_back.setOnClickListener(this);
        btn_back.setVisibility(View.VISIBLE);

    }

    private void initEmptyView() {

        // Looked up before the list so updateEmptyState can toggle both views.
        emptyView = (RelativeLayout) findViewById(R.id.my_coupons_empty);
        emptyText = ((MyStyleTextView) emptyView.findViewById(R.id.tv_my_coupons_empty));
        emptyText.setText("您还没有参加团购活动哟");
    }

    /**
     * 初始化列表视图
     */
    private void initListView() {

        initEmptyView();

        //初始化控件
        listView = (PullToRefreshListView) findViewById(R.id.refresh_lv);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page start: loadMore false sends startNum "0" and the rows
                // are replaced.
                if (!isLoading) {
                    isLoading = true;
                    loadMore = false;
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + MY_COOP_LIST_PATH, null);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up continues from the current row count and the new rows are appended.
                if (!isLoading) {
                    isLoading = true;
                    loadMore = true;
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + MY_COOP_LIST_PATH, null);
                }
            }
        });
        // Both pull directions are enabled, unlike the public list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);

        //初始化适配器
        adapter = new MyGroupBuyAdapter(MyGroupBuyGoods.this, coopList);
        adapter.setListener(new MyGroupBuyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(userCoopListModel item, int position) {
                if (null != item) {
                    // Tracking id carries the row position, e.g. "10.1.0" for the first row.
                    SensorsDataUtil.trackAd(MyGroupBuyGoods.this, false, "10.1." + position, "团购商品");
                    Intent intent = new Intent(MyGroupBuyGoods.this, GroupBuyDetail.class);
                    // 键名末尾带有空格
                    intent.putExtra("coopId ", String.valueOf(item.getCoopPartId()));
                    startActivity(intent);
                }
            }
        });
        // Adapter is set after its listener so the first taps are handled.
        listView.setAdapter(adapter);
    }

    /**
     * 更新情况对应的空数据的显示
     */
    private void updateEmptyState() {
        // Runs on each reply before the adapter redraws, so an empty reply never leaves a blank
        // list visible.
        if (coopList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

    }

    private void onLoadSuccess() {
        //更新空界面显示状态
        updateEmptyState();

        listView.onRefreshComplete();
        adapter.notifyDataSetChanged();
        isLoading = false;
        loadingDialog.hideLoading();
    }

    private void onLoadFailed() {
        //更新空界面显示状态
        updateEmptyState();

        loadingDialog.hideLoading();
        listView.onRefreshComplete();
    }

    // --------------------- Interface Overriding Methods ---------------------

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] header, HttpEntity entity, ResponseHandlerInterface responseHandler) {

        // Fresh params for each request, so no startNum from an earlier call is carried over.
        RequestParams requestParams = new RequestParams();

        //按URL分发不同的请求指令
        if (URL.contains(MY_COOP_LIST_PATH)) {
            if (loadMore) {
                // E.g. 20 rows loaded gives startNum "20", asking for the entries after them.
                requestParams.add("startNum", "" + coopList.size()); // 列表加载更多，根据列表大小传入开始id
            } else {
                requestParams.add("startNum", "0"); // 刷新从0开始
            }

            // GET with startNum as a query parameter.
            return client.get(this, URL, header, requestParams, responseHandler);
        }

        // No other URL is sent.
        return null;
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {

        super.httpSuccess(url, code, msg, data);

        // Every success is treated as a list reply.
        if (!StringUtils.isEmpty(data)) {

            List<userCoopListModel> list = JSON.parseArray(data, userCoopListModel.class);
            // Refresh replaces, load-more appends: 20 rows plus a 10-row page gives 30.
            if (!loadMore) {
                coopList.clear();
            }
            coopList.addAll(list);
            //通知适配器更新列表
            handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
        }
        //缺数据显示空界面
        else {
            // After one second the handler ends the refresh, clears isLoading and shows the empty
            // view if no rows exist. On load-more the existing rows stay.
            handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 1000);
        }
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        super.httpFailure(url, code, msg, data);

        // Only list failures are handled; rows already loaded stay on screen.
        if (url.contains(MY_COOP_LIST_PATH)) {
            //网络加载错误，结束刷新状态
            isLoading = false;
            // Lets the user pull again straight away; the failure message does not reset this
            // flag.
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
    }

    // --------------------------- Interface Implementing Methods ---------------------------

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Both cases update the empty state, stop the pull indicator and hide the dialog. Only
            // success redraws the adapter and clears isLoading.
            switch (msg.what) {
                case MSG_LOAD_SUCCESS: {
                    //更新空界面显示状态
                    updateEmptyState();

                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                    loadingDialog.hideLoading();
                    break;
                }
                case MSG_LOAD_FAILED: {
                    //更新空界面显示状态
                    updateEmptyState();

                    loadingDialog.hideLoading();
                    listView.onRefreshComplete();
                    break;
                }
            }
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            // Back is the only title button wired here.
            case R.id.ibtn_title_back:
                finish();
                break;
        }
        // Click tracking runs for every view after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
