/*
 * Shows a single goods item, passed in through the intent, as the only row of a pull-to-refresh
 * list under a title bar with a back button.
 */
package com.jalnevo.ynf.sweep;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.SweepCommodityAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.data.GoodsCommodityModel;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

public class Commodity extends ActivityBase implements View.OnClickListener {

	private final int modeFirst = 1;
	private final int modeSecond = 2;
	private PullToRefreshListView listView;
	private SweepCommodityAdapter adapter;
	private GoodsCommodityModel goods;
	/**
	 * Backing list for the adapter; onCreate fills it before initListView, so the adapter is built
	 * with the item already present.
	 */
	private List<GoodsCommodityModel> goodsList = new ArrayList<GoodsCommodityModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sweep_commodity);
		Intent intent = getIntent();
		if (intent != null) {
			// The extra holds a serialized GoodsCommodityModel despite the goods_id in its key; if
			// it is missing, the null result is still added as the list's one element.
			goods = (GoodsCommodityModel) intent.getSerializableExtra("jump_to_goods_detail_goods_id");
			goodsList.add(goods);
		}
		// The title bar and list are set up after goodsList is filled, since the adapter is built
		// from that list.
		initTitleBar();
		initListView();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		final ImageButton ibBack = (ImageButton) findViewById(R.id.ibtn_title_back);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setOnClickListener(this);
		final MyStyleTextView tvTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
		tvTitle.setText(getString(R.string.sweep_commodity));
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.refresh_lv);
		listView.setShowIndicator(false);
		adapter = new SweepCommodityAdapter(this, goodsList);
		listView.setAdapter(adapter);
	}

	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message paramMessage) {
			// The switch has no cases of its own, so every message takes the default branch.
			switch (paramMessage.what) {

			default:
				super.handleMessage(paramMessage);
				break;
			}
		}
	};

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Only the back button is handled and closes the screen; every click is then reported to
		// the analytics tracker.
		switch (v.getId()) {
		case R.id.ibtn_title_back:
			this.finish();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
