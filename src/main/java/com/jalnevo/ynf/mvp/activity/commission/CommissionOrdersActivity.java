/*
 * Shows the user's commission orders in a pull-to-refresh list filtered by one of four tabs, with
 * paging handled through CommissionOrderPresenter. onCreate creates the presenter and requests the
 * first page for the filter passed in the "flag" extra. Results come back through the View2
 * callbacks showLoading, dismissLoading and showCommissionOrders. The adapter is built over the
 * final orders list, which is only cleared or appended to in place, each change followed by
 * notifyDataSetChanged. Between loads, the paging proxy's scrollPosition and visible fields hold
 * the next start row and whether more pages may exist.
 */
package com.jalnevo.ynf.mvp.activity.commission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.common.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.common.MyButton;
import com.jalnevo.common.view.PullToRefreshListViewProxy;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.goods.GoodsDetail;
import com.jalnevo.ynf.mvp.adapter.CommissionOrderAdapter;
import com.jalnevo.ynf.mvp.contract.CommissionOrderContract;
import com.jalnevo.ynf.mvp.model.CommissionOrder;
import com.jalnevo.ynf.mvp.presenter.CommissionOrderPresenter;
import com.app.util.SensorsDataUtil;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

public class CommissionOrdersActivity extends AppBaseActivity implements CommissionOrderContract.View2 {

    private static final String TAG = "CommissionOrdersActivity";

    @BindView(R.id.layout_tab)
    LinearLayout layout_tab;

    @BindView(R.id.tab_all)
    MyButton tab_all;
    @BindView(R.id.tab_proceed)
    MyButton tab_proceed;
    @BindView(R.id.tab_finish)
    MyButton tab_finish;
    @BindView(R.id.tab_closed)
    MyButton tab_closed;

    @BindView(R.id.empty_view)
    View empty_view;
    @BindView(R.id.data_view)
    View data_view;
    @BindView(R.id.go_shopping_cart)
    MyStyleTextView go_shopping_cart;

    private PullToRefreshListView listView;
    private CommissionOrderAdapter adapter;

    /**
     * Backing list handed to the adapter; being final, every update clears or appends to this one
     * instance and then notifies the adapter.
     */
    private final List<CommissionOrder> orders = new ArrayList<CommissionOrder>();

    private PullToRefreshListViewProxy pageHelper;

    protected LoadingDialog loadingHelper;

    private CommissionOrderPresenter presenter;

    /**
     * Current filter sent with every load and compared with "all" when choosing the empty view;
     * replaced by the intent extra in onCreate and by the clicked tab's tag.
     */
    private String filterTag = "all";

    @Override
    public void setPresenter(CommissionOrderContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, Logger.callerInfo());
        this.setContentView(R.layout.commission_activity_orders);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        // The extra must equal one of the four case strings below to highlight a tab; a string
        // matching none of them is still sent to the presenter but leaves every tab unselected.
        filterTag = getIntent().getStringExtra("flag");

        presenter = new CommissionOrderPresenter(this, this);
        // First page: start row 0 and append false, so the result replaces the list contents.
        presenter.loadCommissionOrders(filterTag, 0, false);

        // Clear all four tabs first so that at most one, the one matching filterTag, ends up
        // selected.
        tab_all.setSelected(false);
        tab_proceed.setSelected(false);
        tab_finish.setSelected(false);
        tab_closed.setSelected(false);

        switch (filterTag) {
            case "all":
                tab_all.setSelected(true);
                break;
            case "proceed":
                tab_proceed.setSelected(true);
                break;
            case "finished":
                tab_finish.setSelected(true);
                break;
            case "closed":
                tab_closed.setSelected(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Logger.log(TAG, Logger.callerInfo());
        super.onDestroy();
    }

    @Override
    protected void initVariables() {
        Logger.log(TAG, Logger.callerInfo());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Logger.log(TAG, Logger.callerInfo());

        tab_all = (MyButton) findViewById(R.id.tab_all);
        tab_proceed = (MyButton) findViewById(R.id.tab_proceed);
        tab_finish = (MyButton) findViewById(R.id.tab_finish);
        tab_closed = (MyButton) findViewById(R.id.tab_closed);

        // One listener instance serves all four tabs; it learns which button was pressed from its
        // argument.
        TabClickListener tabClickListener = new TabClickListener();
        tab_all.setMyButtonOnClickListener(tabClickListener);
        tab_proceed.setMyButtonOnClickListener(tabClickListener);
        tab_finish.setMyButtonOnClickListener(tabClickListener);
        tab_closed.setMyButtonOnClickListener(tabClickListener);

        // Default highlight is the "all" tab.
        tab_all.setSelected(true);
        tab_proceed.setSelected(false);
        tab_finish.setSelected(false);
        tab_closed.setSelected(false);

        loadingHelper = new LoadingDialog(this, true);

        initListView();

        // Records an analytics event, then opens the commission web page through the implicit
        // WebActivity action, passing URL, title and a no-refresh flag as extras.
        go_shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                SensorsDataUtil.trackAd(CommissionOrdersActivity.this, false,"12.2.3", "去赚钱");
                intent.setAction("android.intent.action.WebActivity");
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + "/commission/activity.html");
                intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "分享官中心");
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Empty: setPresenter delegates here, and the presenter used by this screen is instead created
     * in onCreate.
     */
    public void bindPresenter(CommissionOrderContract.Presenter presenter) {

    }

    /**
     * Switches the filter: highlights only the pressed tab, empties the list at once so rows of
     * the previous filter do not stay on screen during the load, then reloads from row 0 with the
     * button's tag as the new filter.
     */
    private class TabClickListener implements MyButton.OnMyButtonClickListener {

        @Override
        public void onSelected(MyButton sharedButton) {
            tab_all.setSelected(false);
            tab_proceed.setSelected(false);
            tab_finish.setSelected(false);
            tab_closed.setSelected(false);

            sharedButton.setSelected(true);

            orders.clear();
            adapter.notifyDataSetChanged();

            // This tag becomes filterTag, so its value decides the empty-view rule in
            // showCommissionOrders, where only "all" is treated specially.
            filterTag = sharedButton.getTag().toString();
            presenter.loadCommissionOrders(filterTag, 0, false);
        }
    }

    /**
     * Wires the list to the adapter and the paging proxy: pull-down reloads from row 0, and
     * pull-up appends from the row count saved in scrollPosition while visible says more rows may
     * exist.
     */
    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.list_commission_order);
        adapter = new CommissionOrderAdapter(this, orders);
        listView.setAdapter(adapter);
        pageHelper = new PullToRefreshListViewProxy(this, listView);
        pageHelper.setupListeners();
        pageHelper.setListener(new PullToRefreshListViewProxy.ListEventListener() {
            @Override
            public void onPullDown(PullToRefreshBase<ListView> refreshView) {
                pageHelper.scrollPosition = 0;
                Logger.log(TAG, Logger.callerInfo() + ">>> 下拉页面刷新 tag:" + filterTag + ",rowNum:" + pageHelper.scrollPosition);
                presenter.loadCommissionOrders(filterTag, pageHelper.scrollPosition, false);
            }

            @Override
            public void onPullUp(PullToRefreshBase<ListView> refreshView) {
                // When the last page was short there is nothing more to fetch, so only the loading
                // indicator and refresh state are ended.
                if (pageHelper.visible) {
                    presenter.loadCommissionOrders(filterTag,pageHelper.scrollPosition, true);
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onItemClick2(AdapterView<?> parent, View view, int position, long index) {
                Logger.log(TAG, Logger.callerInfo() + "postion:" + position + ",index:" + index);

                // skip the list header row
                position = position - 1;
                // Example: tapping list position 3 reads orders.get(2); the size check ignores
                // positions beyond the last order.
                if (orders != null && orders.size() > position) {
                    CommissionOrder commissionOrder = orders.get(position);
                    Logger.log(TAG, Logger.callerInfo() + "commissionOrder:" + commissionOrder);

                    // Opens the product page for the order's goods id.
                    Intent intent = new Intent(CommissionOrdersActivity.this, GoodsDetail.class);
                    intent.setAction("android.intent.action.GoodsDetail");
                    intent.putExtra("jump_to_goods_detail_goods_id", commissionOrder.getGoodsId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        Logger.log(TAG, Logger.callerInfo());
    }

    @Override
    public void showLoading() {
        Logger.log(TAG, Logger.callerInfo());
        loadingHelper.startLoading();
    }

    /**
     * Stops the dialog right away but ends the pull-to-refresh animation 1500 ms later, posted to
     * the list view's message queue.
     */
    @Override
    public void dismissLoading() {
        Logger.log(TAG, Logger.callerInfo());
        loadingHelper.stopLoading();
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, Logger.callerInfo() + "停止刷新！" + "onRefreshComplete");
                listView.onRefreshComplete2();
            }
        }, 1500);
    }

    /**
     * offset false (a fresh load) replaces the list; true appends a further page.
     */
    @Override
    public void showCommissionOrders(String filterTag, List<CommissionOrder> orderList, boolean offset) {
        if (!offset) {
            orders.clear();
        }
        orders.addAll(orderList);
        // a full page of 20 means more may follow
        pageHelper.visible = orderList.size() >= 20;
        // The next pull-up starts at the current row count. Example: a first page of 20 gives
        // scrollPosition 20 and visible true; a following page of 7 gives 27 and visible false, so
        // the next pull-up only dismisses loading.
        pageHelper.scrollPosition = orders.size();
        adapter.notifyDataSetChanged();

        // The empty state appears only under the "all" filter; an empty result under another tab
        // still shows the data view, with no rows.
        if ("all".equals(filterTag) && orders.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            data_view.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            data_view.setVisibility(View.VISIBLE);
        }
    }
}
