/*
 * Hosts the order list as tabbed pages. Titles come from a string array, a MyOrderPagerAdapter
 * builds the pages, and a TabPageIndicator drives the ViewPager from the tab index passed by the
 * caller. The title bar offers back and a second button that opens the refund-order screen. The
 * screen sends no requests of its own, since startRequest returns null.
 */
package com.jalnevo.ynf.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.viewpagerindicator.TabPageIndicator;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.MyOrderPagerAdapter;
import com.jalnevo.ynf.base.FragmentActivityBase;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 我的订单
 */
public class MyOrderActivity extends FragmentActivityBase implements
		View.OnClickListener {
	// ViewPager的adapter
	private MyOrderPagerAdapter pagerAdapter;

	// ViewPager
	private ViewPager viewPager;

	// 上一个界面传入的参数，跳转到指定item
	private int jumpIndex;

	/**
	 * Loaded before the adapter is built, because the adapter takes these titles.
	 */
	private String[] tabTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_layout);

		// 加载界面参数数据
		loadIntentExtras();

		tabTitles = getResources().getStringArray(R.array.my_order_table);

		pagerAdapter = new MyOrderPagerAdapter(getSupportFragmentManager(),
				tabTitles);

		initViewPager();

		initTitleBar();
	}

	private void loadIntentExtras() {
		final Intent intent = getIntent();
		if (intent != null) {
			// A missing extra opens the first tab, index 0. With no intent the field also keeps 0.
			jumpIndex = intent.getIntExtra("JUMP_TO_MY_ORDER_LIST_INDEX", 0);
		}
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.pager_my_order);
		viewPager.setAdapter(pagerAdapter);
		final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator_my_order);
		// Passing jumpIndex here both binds the indicator and selects the starting page.
		indicator.setViewPager(viewPager, jumpIndex);
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_tilte))
				.setText(getString(R.string.my_order));
		final ImageButton back = (ImageButton) findViewById(R.id.ibtn_title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// 设置“退款订单”入口
		Button btnRefund = (Button) findViewById(R.id.btn_title_right_2);
		btnRefund.setVisibility(View.VISIBLE);
		btnRefund.setOnClickListener(this);
		btnRefund.setText(getString(R.string.refund_order));
	}

	@Override
	public RequestHandle startRequest(AsyncHttpClient request, String url,
			Header[] headers, HttpEntity entity,
			com.loopj.android.http.ResponseHandlerInterface response) {
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_title_back:
			finish();
			break;
		case R.id.btn_title_right_2:
			startActivity(new Intent(this, MyRefundOrderActivity.class));
			break;
		default:
			break;
		}
	}
}
