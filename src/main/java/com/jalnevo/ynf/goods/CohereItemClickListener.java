/*
 * Opens goods detail for a tapped group-buy item, passing its cohere id as the goods id extra.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.data.CohereBaseModel;

/**
 * 拼团列表：点一项打开商品详情
 */
class CohereItemClickListener implements AdapterView.OnItemClickListener {
	private final CohereListActivity activity;

	CohereItemClickListener(CohereListActivity activity) {
		this.activity = activity;
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CohereBaseModel item = (CohereBaseModel) parent.getAdapter().getItem(position);
		// A null item opens nothing, but the click is still tracked below.
		if (item != null) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.GoodsDetail");
			// The cohere id, not a goods id, is sent under the goods detail id key.
			intent.putExtra("jump_to_goods_detail_goods_id", item.getCohere_Id());
			activity.startActivity(intent);
		}
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
}
