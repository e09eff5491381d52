/*
 * Shows the refund records for one order line in a pull-to-refresh list. onCreate reads a
 * GoodsModel from the intent extra "GoodsModel" and builds the views, with the list hidden behind
 * a loading dialog. It then requests /refund/detail, which the overridden executeSample issues as
 * a GET carrying the goods' order_detail_id. httpSuccess parses the JSON body into
 * RefundMessageInfoModel items and httpFailure reports the error. Both hand the outcome to a
 * RefundInfoHandler: message 0 carries the parsed list, and message 1 means there is nothing to
 * show.
 */
package com.jalnevo.ynf.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.RefundListAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.RefundMessageInfoModel;
import com.jalnevo.ynf.widget.LoadingDialog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

//处理退货
public class OrderRefundInfoActivity extends BaseActivity implements View.OnClickListener {
    private GoodsModel goods;
    PullToRefreshListView refundListView;
    RefundListAdapter refundAdapter;
	/** 刷新动画 */
	LoadingDialog loadingDialog;
    /**
     * Backing list given to RefundListAdapter; initViews creates it before the adapter, so the
     * adapter never receives null.
     */
    ArrayList<RefundMessageInfoModel> refundList;
    boolean isFirstLoad = true;
    boolean isLoading = true;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_refund_info_layout);
		
		initViews();
		
		// goods keeps its null default when the extra is absent, and executeSample reads it when
		// the request is built.
		if (getIntent().getSerializableExtra("GoodsModel") != null) {
			goods = (GoodsModel) getIntent().getSerializableExtra(
					"GoodsModel");
		}

		// No parameters are passed here because executeSample adds order_detail_id itself.
		sendRequest(YNFApplication.PROTOCOL_MOBILE + "/refund/detail", null);
	}
	
	private void initViews() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(true);
		refundList = new ArrayList<RefundMessageInfoModel>();
		
		loadingDialog.show();
        refundListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_refund_info);
        // The list starts hidden while loadingDialog is shown, and nothing in this class sets it
        // visible again.
        refundListView.setVisibility(View.GONE);
		refundListView.setOnRefreshListener(new RefundRefreshListener(this));
        refundListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//紧支持下拉刷新
        refundListView.setShowIndicator(false);
        refundAdapter = new RefundListAdapter(refundList, this);
        refundListView.setAdapter(refundAdapter);
		initTitleBar();
	}
	
	@Override
	public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient requestClient, String url,
                                     Header[] headers, HttpEntity httpEntity,
                                     com.loopj.android.http.ResponseHandlerInterface callback) {
		RequestParams params = new RequestParams();// 必选
		// order_detail_id is the only query parameter; the caller's headers pass through
		// unchanged.
		params.put("order_detail_id", goods.getOrder_detail_id());
		return requestClient.get(this, url, headers, params,
                callback
        );
	}
	
	private void initTitleBar() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_tilte);

		titleTextView.setText(getString(R.string.order_refund_title));

		ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);

		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
	}
	
	@Override
	public void httpSuccess(String url, int statusCode, String successMessage,
			String jsonString) {
		// A body that StringUtils.isEmpty rejects takes the same message-1 path as a network
		// failure instead of being parsed into an empty list.
		if (!StringUtils.isEmpty(jsonString)) {
			ArrayList<RefundMessageInfoModel> list = (ArrayList<RefundMessageInfoModel>) JSON.parseArray(
					jsonString, RefundMessageInfoModel.class);
			// The parsed list travels as the Message's obj field.
			Message msg = handler.obtainMessage(0, list);
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(1);
		}
		super.httpSuccess(url, statusCode, successMessage, jsonString);
	}
	
	@Override
	public void httpFailure(String url, int statusCode, String errorMessage,
			String jsonString) {
		super.httpFailure(url, statusCode, errorMessage, jsonString);
		// Besides the handler message, showDisconnected receives the failed url and the page
		// title.
		handler.sendEmptyMessage(1);
		showDisconnected(url, null, getString(R.string.order_refund_title));
	}

    /**
     * Instance field initializers run during construction, so the handler exists before onCreate
     * and before any HTTP callback uses it, even though it is declared below them.
     */
    private Handler handler = new RefundInfoHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
