/*
 * Shows a refund-order screen: onCreate inflates a layout and sets up the title bar, whose back
 * button closes the activity through onClick. Request callbacks defer to the base class, and
 * success also toasts the sub-URL.
 */
package com.jalnevo.ynf.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.FragmentActivityBase;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 退货订单页面
 * 
 */
public class MyRefundOrderActivity extends FragmentActivityBase implements
		View.OnClickListener {

	/*========= onCreate (功能:初始化方法)==========*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_all_layout);
		// Must run after setContentView, since findViewById only finds views in the inflated
		// layout.
		initTitleBar();
	}

	/* (功能:初始化标题栏) */
	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_tilte))
				.setText(getString(R.string.refund_order));
		ImageButton mLeft = (ImageButton) findViewById(R.id.ibtn_title_back);
		mLeft.setVisibility(View.VISIBLE);
		// Routes back-button taps to this activity's onClick.
		mLeft.setOnClickListener(this);

	}

	/*========= onClick (功能:点击监听)==========*/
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

	@Override
	public com.loopj.android.http.RequestHandle startRequest(com.loopj.android.http.AsyncHttpClient response, String url,
			Header headers[], HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface responseHandler) {

		// Returns no handle; no request is started here.
		return null;
	}

	@Override
	public void onRequestFailure(String baseUrl, int method,
			String subUrl, String response) {
		super.onRequestFailure(baseUrl, method, subUrl, response);

	}

	@Override
	public void onRequestSuccess(String baseUrl, int method, String subUrl,
			String response) {
		super.onRequestSuccess(baseUrl, method, subUrl, response);
		// Toasts the request's sub-URL, not the response body.
		showToast(subUrl);
	}

	

}
