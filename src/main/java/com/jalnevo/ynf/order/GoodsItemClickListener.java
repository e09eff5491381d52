/*
 * Item click on the goods list of the order detail screen. The clicked adapter item is cast to
 * GoodsModel; when it is present, its goods id is sent through an implicit
 * "android.intent.action.GoodsDetail" intent under "jump_to_goods_detail_goods_id". The click is
 * reported to analytics in every case, including a null item.
 */
package com.jalnevo.ynf.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.data.GoodsModel;

/**
 * 订单详情：点商品打开商品详情
 */
class GoodsItemClickListener implements AdapterView.OnItemClickListener {
	private final OrderDetailActivity activity;

	GoodsItemClickListener(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reading through parent.getAdapter() matches the position against the adapter the list
		// actually uses, including any header wrapper.
		GoodsModel goods = (GoodsModel) parent.getAdapter().getItem(position);
		if (goods != null) {
			Intent intent = new Intent("android.intent.action.GoodsDetail");
			intent.putExtra("jump_to_goods_detail_goods_id", goods.getGoods_id());
			activity.startActivity(intent);
		}
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
}
