/*
 * Looks up the delivery tracking of one order and lists its steps. The order comes from the
 * intent. Unless both carrier code and tracking number are null, a GET sends them as com and nu.
 * httpSuccess parses a LogisticsDataModel, and the handler replaces detailList and passes it to
 * the adapter. A failed request, or one answered with 204, attaches the empty view instead.
 */
package com.jalnevo.ynf.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.LogisticsAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.LogisticsDataModel;
import com.jalnevo.ynf.data.LogisticsDetailModel;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 物流信息
 */
public class MyOrderLogisticsActivity extends BaseActivity implements
		View.OnClickListener {

	LogisticsAdapter logisticsAdapter;
	// 订单详情
	private OrderListDataModel orderData;

	LoadingDialog loadingDialog;

	// 业务链接
	private final String queryPath = "/delivery/query";

	// 消息
	private final int msgQuerySuccess = 1, msgShowData = 2, msgQueryFailure = 3;

	// 物流信息列表
	List<LogisticsDetailModel> detailList = new ArrayList<LogisticsDetailModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_layout);

		initTitleBar();

		final Intent intent = getIntent();
		if (intent != null) {
			orderData = (OrderListDataModel) intent
					.getSerializableExtra("JUMP_FROM_MY_ORDER_LIST_DATA");
		}
		// Without an order there is nothing to query, so the screen closes before any view or
		// dialog is built.
		if (orderData == null) {
			finish();
			return;
		}

		initViews();

		// 显示加载提示
		loadingDialog = new LoadingDialog(this);
		// Every path below dismisses this dialog: the toast branch directly, and each handler
		// message otherwise.
		loadingDialog.showLoading();
		// 查询物流信息
		if (orderData.getDelivery_company_code() == null
				&& orderData.getDelivery_number() == null) {
			// The query is skipped only when both values are null; with just one of them present
			// the request still goes out.
			showToast(getString(R.string.order_logistic_empty));
			loadingDialog.dismissLoading();
		} else {
			sendRequest(YNFApplication.PROTOCOL_MOBILE + queryPath, null);
		}
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_tilte))
				.setText(getString(R.string.my_order_logistics));
		final ImageButton back = (ImageButton) findViewById(R.id.ibtn_title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_logistics_detail);
		emptyView = (TextView) findViewById(R.id.tv_logistics_detail_empty_view);
		logisticsAdapter = new LogisticsAdapter(this, detailList);
		listView.setAdapter(logisticsAdapter);

		// 物流公司和物流单号
		((TextView) findViewById(R.id.tv_logistics_name)).setText(getString(
				R.string.my_order_logistics_type,
				orderData.getDelivery_company_name()));
		((TextView) findViewById(R.id.tv_logistics_num)).setText(getString(
				R.string.my_order_logistics_num,
				orderData.getDelivery_number()));
	}

	/**
	 * Assigned in initViews; declaring them after that method is allowed in Java.
	 */
	ListView listView;
	TextView emptyView;

	@Override
	public RequestHandle executeSample(AsyncHttpClient request, String url,
			Header[] headers, HttpEntity entity,
			com.loopj.android.http.ResponseHandlerInterface response) {
		RequestHandle rh = null;
		RequestParams params = new RequestParams();
		// Carrier code and tracking number go out as the query parameters com and nu.
		params.put("com", orderData.getDelivery_company_code());
		params.put("nu", orderData.getDelivery_number());
		rh = request.get(this, url, headers, params, response);
		return rh;
	}

	@Override
	public void httpFailure(String url, int statusCode, String typeFlag,
			String content) {
		super.httpFailure(url, statusCode, typeFlag, content);
		// 如果是204，显示空界面
		if (statusCode == 204) {
			// A 204 reply to any request goes to msgQuerySuccess, which shows the empty view with
			// no toast. Other failures toast the error first.
			handler.sendEmptyMessage(msgQuerySuccess);
		} else {
			showToast(typeFlag);
			handler.sendEmptyMessage(msgQueryFailure);
		}
	}

	@Override
	public void httpSuccess(String url, int statusCode, String typeFlag,
			String responseString) {
		super.httpSuccess(url, statusCode, typeFlag, responseString);
		if (url.contains(queryPath)) {
			LogisticsDataModel data = null;
			if (!StringUtils.isEmpty(responseString)) {
				data = JSON.parseObject(responseString,
						LogisticsDataModel.class);
			}
			// An empty body is posted as null, and the handler then leaves the list as it was.
			Message msg = handler.obtainMessage(msgShowData, data);
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgQuerySuccess:
				loadingDialog.dismissLoading();
				// The empty view is attached only on the 204 and failure paths, and it shows while
				// detailList holds no rows.
				listView.setEmptyView(emptyView);
				listView.deferNotifyDataSetChanged();
				break;
			case msgShowData:
				loadingDialog.dismissLoading();
				final LogisticsDataModel data = (LogisticsDataModel) msg.obj;
				if (data != null) {
					// A result whose data list is null still clears the old rows.
					detailList.clear();
					if (data.getData() != null) {
						detailList.addAll(data.getData());
					}
					logisticsAdapter.setData(detailList);
				}
				break;
			case msgQueryFailure:
				loadingDialog.dismissLoading();
				listView.setEmptyView(emptyView);
				listView.deferNotifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onLoginCancelled() {
		super.onLoginCancelled();
		// Cancelling the login prompt closes this screen as well.
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_title_back:
			finish();
			break;
		default:
			break;
		}
	}

}
