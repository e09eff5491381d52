/*
 * Lists the user's coupons in a list refreshed by pulling from the start, and offers a help page
 * on how to use them. The list is requested by GET once in onCreate and again whenever the
 * activity receives a new intent. httpSuccess parses the response and posts it to the handler as
 * the message object. A failed list request shows the disconnected page if no coupons are held
 * yet, or a toast otherwise, and always posts msgRefreshDone. The right title button opens
 * WebActivity, passing the URL, the title and a refresh flag as extras.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.user.adapter.CouponAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.setting.WebActivity;
import com.jalnevo.ynf.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 我的优惠券
 * 
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Matched with contains against request keys in both HTTP callbacks.
	 */
	private final String couponListPath = "/coupon/list";
	private final String helpPath = "/help/instruct";
	private final int msgDataLoaded = 1;
	private final int msgRefreshDone = 2;
	private Handler handler = new MyCouponHandler(this);
	
	List<CouponsBaseModel> couponList = new ArrayList<CouponsBaseModel>();
	CouponAdapter couponAdapter;
	PullToRefreshListView listView;
	LoadingDialog loadingDialog;
	/**
	 * Set in onCreate before the first request; within this class only httpFailure clears it.
	 */
	boolean isRequesting;
	LinearLayout emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupon_layout);

		loadingDialog = new LoadingDialog(this, true);
		// The loading dialog and the flag are set before the views are built, so the dialog is
		// showing while the layout is wired up.
		loadingDialog.showLoading();
		isRequesting = true;
		initTitleBar();
		initListView();

		sendRequest(YNFApplication.PROTOCOL_MOBILE+couponListPath, null);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When an existing instance is reused, the list is fetched again without showing the
		// loading dialog or setting isRequesting.
		sendRequest(YNFApplication.PROTOCOL_MOBILE+couponListPath, null);
	}
	
	/** 初始化listview控件 */
	private void initListView() {
		emptyView = (LinearLayout) findViewById(R.id.my_coupons_empty);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_my_coupons);
		listView.setOnRefreshListener(new MyCouponRefreshListener(this));
		listView.setAdapter(couponAdapter);
		// Only pulling from the start triggers a refresh, which matches the single full-list
		// request.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setShowIndicator(false);

		// The adapter is built over couponList itself with the application context. The adapter
		// set on the next line replaces whatever was set before.
		couponAdapter = new CouponAdapter(getApplicationContext(), couponList);
		listView.setAdapter(couponAdapter);

	}
	
	/** 初始化标题栏 */
	private void initTitleBar() {
		/* 中间标题 */
		TextView titleTextview = (TextView) findViewById(R.id.tv_tilte);
		titleTextview.setVisibility(View.VISIBLE);
		titleTextview.setText(getString(R.string.my_coupon));

		ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		backButton.setVisibility(View.VISIBLE);// 设置返回
		backButton.setOnClickListener(this);

		Button rightButton = (Button) findViewById(R.id.btn_title_right_2);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(getString(R.string.my_order_use_direction));
		rightButton.setOnClickListener(this);

	}
	
	@Override
	public RequestHandle executeSample(AsyncHttpClient httpClient, String url, Header[] headers, HttpEntity entity,
			com.loopj.android.http.ResponseHandlerInterface ri) {
		// GET with no query params; the entity argument is ignored.
		return httpClient.get(this, url, headers, null, ri);
	}
	
	@Override
	public void httpSuccess(String tvKey, int errorNo, String errorMsg, String content) {
		super.httpSuccess(tvKey, errorNo, errorMsg, content);
		if(tvKey.contains(couponListPath)){
			List<CouponsBaseModel> listdata = null;
			// An empty body leaves listdata null, and that null is still posted to the handler.
			if (!StringUtils.isEmpty(content)) {
				listdata = JSON.parseObject(content, new CouponListType(this));
			}
			Message msg = handler.obtainMessage(msgDataLoaded, listdata);
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void httpFailure(String tvKey, int errorNo, String errorMsg, String content) {
		super.httpFailure(tvKey, errorNo, errorMsg, content);
		if (tvKey.contains(couponListPath)) {
			
			isRequesting = false;
			// With no coupons loaded, the disconnected page is shown; otherwise the existing list
			// stays and the error appears as a toast.
			if(couponList.isEmpty()){
				showDisconnected(tvKey, null, getString(R.string.my_coupon));
			}else{
				showToast(errorMsg);
			}
			handler.sendEmptyMessage(msgRefreshDone);
		}else{
			// Failures of any other request only show a toast.
			showToast(errorMsg);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page record, using the screen title string as the page name.
		MobclickAgent.onPageStart(getString(R.string.my_coupon));
	}

	@Override
	public void onLoginCancelled() {
		super.onLoginCancelled();
		// Cancelling login closes the screen.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_title_back:
			finish();
			break;
		case R.id.btn_title_right_2: {
			Intent intent = new Intent(MyCouponActivity.this, WebActivity.class);
			// WebActivity reads these extra keys; the refresh flag is false, so the help page is
			// opened without that option.
			intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + helpPath);
			intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", getString(R.string.coupon_use_direction));
			intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}
}
