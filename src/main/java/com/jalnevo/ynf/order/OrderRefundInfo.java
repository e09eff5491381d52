/*
 * Shows the message history of one after-sales refund as a pull-to-refresh list. onCreate reads
 * the refund id from the launching intent, builds the views and fires the first GET for the refund
 * detail endpoint; executeSample adds that id as the refund_id query parameter. The HTTP callbacks
 * parse the JSON array into models and post the result to a main-thread Handler, which swaps the
 * list contents, stops the refresh spinner and closes the loading dialog. The isLoading flag is
 * shared by the handler and the pull-down listener so that only one load runs at a time.
 */
package com.jalnevo.ynf.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.RefundMessageAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.RefundMessageInfoModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class OrderRefundInfo extends ActivityBase implements View.OnClickListener {


    private static final String TAG = "OrderRefundInfo";
    /**
     * 跳转到此页面的Intent_Extra key : 售后id
     */
    public static final String EXTRA_REFUND_INFO_ID = "jump_to_order_refund_info_id";

    /**
     * Read from the intent extra in onCreate and sent as refund_id on every request; stays null if
     * the extra is missing.
     */
    private String refundId;
    private ArrayList<RefundMessageInfoModel> refundList;
    private PullToRefreshListView refreshListView;
    private RefundMessageAdapter adapter;
    private LoadingDialog loadingDialog;

    private static final int MSG_LOAD_SUCCESS = 0;
    private static final int MSG_LOAD_FAILURE = 1;
    /**
     * Starts true because onCreate already fires the first request, so a pull-down before that
     * answer arrives is ignored; only a handler message sets it back to false.
     */
    private boolean isLoading = true;
    //判断是否是首次加载
    private boolean isFirstLoad = true;

    /**
     * Runs on the main thread, so the network callbacks only post messages here and every list or
     * view change happens in this method.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    Logger.debug(TAG, "handleMessage() called with: msg = [" + msg + "]");
                    // A null payload keeps the current rows, but the refresh spinner and dialog
                    // are still closed below.
                    if (msg.obj != null) {
                        ArrayList<RefundMessageInfoModel> list = (ArrayList<RefundMessageInfoModel>) msg.obj;
                        refundList.clear();
                        refundList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    refreshListView.onRefreshComplete();
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        // Only the first successful load jumps to the end of the list; later
                        // refreshes leave the scroll position where the user put it.
                        refreshListView.getRefreshableView().setSelection(refundList.size());
                    }
                    // The list was hidden in initViews and is only shown once some data has come
                    // back.
                    refreshListView.setVisibility(View.VISIBLE);
                    loadingDialog.dismiss();
                    isLoading = false;
                    break;
                case MSG_LOAD_FAILURE:
                    // Failure leaves the rows and visibility alone, so if the first load fails the
                    // list stays hidden.
                    refreshListView.onRefreshComplete();
                    loadingDialog.dismiss();
                    isLoading = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, Logger.getMethodName() + " called with: savedInstanceState = [" + savedInstanceState + "]");
        setContentView(R.layout.order_refund_info);
        initViews();
        if (getIntent() != null) {
            refundId = getIntent().getStringExtra(EXTRA_REFUND_INFO_ID);
        }
        sendRequest(YNFApplication.PROTOCOL_MOBILE + "/refund/detail", null);

    }

    private void initViews(){
        loadingDialog = new LoadingDialog(this);
        // The user can back out of the dialog while the request is still running.
        loadingDialog.setCancelable(true);
        refundList = new ArrayList<>();
        loadingDialog.show();

        refreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_refund_info);
        refreshListView.setVisibility(View.GONE);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down during a running load gets no new request.
                if (!isLoading) {
                    isLoading = true;
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + "/refund/detail", null);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // PULL_FROM_START enables only the pull-down gesture, so the empty pull-up callback is not
        // used.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setShowIndicator(false);
        // The adapter holds this same refundList instance, and the handler refills it in place
        // with clear and addAll; assigning a new list to the field would leave the adapter showing
        // the old one.
        adapter = new RefundMessageAdapter(refundList, this);
        refreshListView.setAdapter(adapter);
        initTitleBar();
    }


    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] header, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        Logger.debug(TAG, Logger.getMethodName() + " called with: client = [" + client + "], URL = [" + URL + "], entity = [" + entity + "], responseHandler = [" + responseHandler + "]");
        RequestParams rp = new RequestParams();
        // The entity argument is not used; the refund id is the only parameter sent.
        rp.put("refund_id", refundId);
        return client.get(this, URL, header, rp, responseHandler);
    }

    private void initTitleBar() {
        MyStyleTextView tvTitle = (MyStyleTextView) this.findViewById(R.id.tv_tilte);
        tvTitle.setText(getString(R.string.order_refund_title));
        ImageButton title_ibtn_back = (ImageButton) this.findViewById(R.id.ibtn_title_back);
        title_ibtn_back.setVisibility(View.VISIBLE);
        title_ibtn_back.setOnClickListener(this);
    }

    @Override
    public void httpSuccess(String URL, int statusCode, String errorMessage, String json) {
        Logger.debug(TAG, Logger.getMethodName() + "called with: url = [" + URL + "], code = [" + statusCode + "], msg = [" + errorMessage + "], data = [" + json + "]");
        // A null or empty body counts as a failed load rather than an empty list.
        if (!StringUtils.isEmpty(json)) {
            ArrayList<RefundMessageInfoModel> list = (ArrayList<RefundMessageInfoModel>) JSON.parseArray(json, RefundMessageInfoModel.class);
            Message msg = handler.obtainMessage(MSG_LOAD_SUCCESS,list);
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(MSG_LOAD_FAILURE);
        }
        // The base class runs only after the result has been posted, so the handler may already
        // hold the message.
        super.httpSuccess(URL, statusCode, errorMessage, json);
    }

    @Override
    public void httpFailure(String URL, int statusCode, String errorMessage, String json) {
        super.httpFailure(URL, statusCode, errorMessage, json);
        Logger.debug(TAG, Logger.getMethodName() + " called with: url = [" + URL + "], code = [" + statusCode + "], msg = [" + errorMessage + "], data = [" + json + "]");
        handler.sendEmptyMessage(MSG_LOAD_FAILURE);
        // Besides ending the refresh, the base class is asked to show its disconnected state for
        // this screen.
        showDisconnected(URL,null,getString(R.string.order_refund_title));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_title_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
