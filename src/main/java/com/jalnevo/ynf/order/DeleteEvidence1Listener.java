/*
 * Delete button of the first evidence image on the refund request screen. It removes entry 1 from
 * evidenceFiles, passes the clicked view to hideEvidenceSlot so the activity updates that slot,
 * then reports the click to analytics.
 */
package com.jalnevo.ynf.order;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 申请退款：删除第 1 张凭证图片
 */
class DeleteEvidence1Listener implements View.OnClickListener {
	private final OrderRequestRefundActivity activity;

	DeleteEvidence1Listener(OrderRequestRefundActivity activity) {
		this.activity = activity;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		activity.evidenceFiles.remove(1);
		activity.hideEvidenceSlot(v);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
