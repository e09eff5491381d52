/*
 * Shows a commission amount and a pull-to-refresh, paged list of commission records loaded through
 * CommissionRecordPresenter. onCreate builds the presenter and requests the first page. Results
 * arrive in showCommissionRecords, which sets the amount label and then replaces or extends the
 * records list the adapter was built over. Between loads, the PullToRefreshListViewProxy keeps the
 * next start row and a more-pages flag, the same scheme the orders screen uses. A button opens the
 * commission web page.
 */
package com.jalnevo.ynf.mvp.activity.commission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.component.common.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.common.view.PullToRefreshListViewProxy;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.mvp.adapter.CommissionRecordAdapter;
import com.jalnevo.ynf.mvp.contract.CommissionRecordContract;
import com.jalnevo.ynf.mvp.model.CommissionRecord;
import com.jalnevo.ynf.mvp.model.CommissionRecordData;
import com.jalnevo.ynf.mvp.presenter.CommissionRecordPresenter;
import com.app.util.SensorsDataUtil;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CommissionRecordActivity extends AppBaseActivity implements CommissionRecordContract.View2 {

    private static final String TAG = "CommissionRecordActivity";

    /**
     * Set in onCreate, not through setPresenter, whose bindPresenter only logs.
     */
    private CommissionRecordContract.Presenter presenter;

    private PullToRefreshListView listView;
    private CommissionRecordAdapter adapter;

    private final List<CommissionRecord> records = new ArrayList<CommissionRecord>();

    private PullToRefreshListViewProxy pageHelper;

    protected LoadingDialog loadingHelper;

    double amount = 0;
    /**
     * Always two decimals and at least one integer digit: 12.5 becomes "12.50", 0.456 becomes
     * "0.46", and 0 becomes "0.00".
     */
    private DecimalFormat amountFormat = new DecimalFormat("######0.00");

    @Override
    public void setPresenter(CommissionRecordContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(CommissionRecordContract.Presenter presenter) {
        Logger.log(TAG, Logger.callerInfo());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, Logger.callerInfo());
        this.setContentView(R.layout.commission_activity_record);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);


        presenter = new CommissionRecordPresenter(this, this);
        // Start row 0 without append, so the first result fills an empty list.
        presenter.loadCommissionRecords(0, false);


        // Records an analytics event, then opens the same commission web page as the orders
        // screen.
        findViewById(R.id.make_money).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataUtil.trackAd(CommissionRecordActivity.this, false,"12.2.3", "去赚钱");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.WebActivity");
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + "/commission/activity.html");
                intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "分享官中心");
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void showCommissionRecords(CommissionRecordData data, boolean offset) {
        // A null result leaves both the amount label and the list as they are.
        if (data == null) {
            return;
        }

        List<CommissionRecord> commissionRecords = data.getCommissionRecords();
        // This local amount from the response is what the label shows; it hides the field of the
        // same name.
        double amount = data.getCommissionAmount();

        ((MyStyleTextView) findViewById(R.id.commissionAmountValue)).setText("" + amountFormat.format(amount));

        // offset false means a refresh, so old rows are dropped before the new page is added.
        if (!offset) {
            records.clear();
        }
        records.addAll(commissionRecords);
        // a full page of 20 means more may follow
        pageHelper.visible = commissionRecords.size() >= 20;
        // The next pull-up starts after the rows held so far; for example, two full pages leave
        // scrollPosition at 40 and visible true.
        pageHelper.scrollPosition = records.size();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        Logger.log(TAG, Logger.callerInfo());
        super.onDestroy();
    }

    @Override
    protected void initVariables() {
        Logger.log(TAG, Logger.callerInfo());
        // A missing "value" extra yields 0.
        amount = this.getIntent().getDoubleExtra("value", 0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Logger.log(TAG, Logger.callerInfo());
        loadingHelper = new LoadingDialog(this, true);

        initListView();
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
     * Hides the dialog at once; the refresh header is closed 1500 ms later from the list view's
     * message queue.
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
     * Pull-down restarts at row 0 and replaces the list. Pull-up appends from scrollPosition only
     * while the last page was full; otherwise it just ends the loading state.
     */
    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new CommissionRecordAdapter(this, records);
        listView.setAdapter(adapter);
        pageHelper = new PullToRefreshListViewProxy(this, listView);
        pageHelper.setListener(new PullToRefreshListViewProxy.ListEventListener() {
            @Override
            public void onPullDown(PullToRefreshBase<ListView> refreshView) {
                pageHelper.scrollPosition = 0;
                Logger.log(TAG, Logger.callerInfo() + ">>> 下拉页面刷新  rowNum:" + pageHelper.scrollPosition);
                presenter.loadCommissionRecords(pageHelper.scrollPosition, false);
            }

            @Override
            public void onPullUp(PullToRefreshBase<ListView> refreshView) {
                if (pageHelper.visible) {
                    presenter.loadCommissionRecords(pageHelper.scrollPosition, true);
                } else {
                    dismissLoading();
                }
            }

            // Record rows are not clickable: this handler does nothing.
            @Override
            public void onItemClick2(AdapterView<?> parent, View view, int position, long index) {

            }
        });
        pageHelper.setupListeners();
    }
}
