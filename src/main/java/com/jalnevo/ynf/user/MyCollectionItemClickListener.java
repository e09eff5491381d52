/*
 * Opens a goods detail screen through an implicit intent action that carries the tapped item's
 * goods id, then reports the tap to the analytics helper.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.data.GoodsBaseModel;

/**
 * 收藏列表：点商品打开商品详情
 */
class MyCollectionItemClickListener implements AdapterView.OnItemClickListener {
	private final MyCollectionActivity activity;

	MyCollectionItemClickListener(MyCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GoodsBaseModel goods = (GoodsBaseModel) parent.getAdapter().getItem(position);
		// A null item skips the navigation.
		if (goods != null) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.GoodsDetail");
			intent.putExtra("jump_to_goods_detail_goods_id", goods.getGoods_id());
			activity.startActivity(intent);
		}
		// Tracking sits outside the null check, so every tap is reported even when no screen
		// opens.
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
}
