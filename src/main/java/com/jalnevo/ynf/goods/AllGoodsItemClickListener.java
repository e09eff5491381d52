/*
 * Opens goods detail for the tapped grid item through an implicit Intent action, passing the goods
 * id.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.data.GoodsBaseModel;

/**
 * 全部商品列表：点商品打开商品详情
 */
class AllGoodsItemClickListener implements AdapterView.OnItemClickListener {
	private final AllGoodsListActivity activity;

	AllGoodsItemClickListener(AllGoodsListActivity activity) {
		this.activity = activity;
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the adapter at the clicked position.
		GoodsBaseModel goods = (GoodsBaseModel) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.GoodsDetail");
		// The screen handling this action reads the id from this extra key.
		intent.putExtra("jump_to_goods_detail_goods_id", goods.getId());
		activity.startActivity(intent);
		// Tracking runs after startActivity, for every click.
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
}
