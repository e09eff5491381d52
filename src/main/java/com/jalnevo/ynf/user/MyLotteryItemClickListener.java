/*
 * Opens a lottery detail screen through an implicit intent action that carries the tapped record's
 * lottery id, then reports the tap to the analytics helper.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.data.LotterysBaseModel;

/**
 * 我的抽奖记录：点一条打开抽奖详情
 */
class MyLotteryItemClickListener implements AdapterView.OnItemClickListener {
	private final MyLotteryActivity activity;

	MyLotteryItemClickListener(MyLotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LotterysBaseModel model = (LotterysBaseModel) parent.getAdapter().getItem(position);
		// A null item skips the navigation.
		if (model != null) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.LotteryDetail");
			intent.putExtra("JUMP_TO_LOTTERY_DETAIL_ACTIVITY_ID", model.getLottery_id());
			activity.startActivity(intent);
		}
		// Tracking sits outside the null check, so every tap is reported even when no screen
		// opens.
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
}
