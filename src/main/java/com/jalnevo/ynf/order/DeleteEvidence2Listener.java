/*
 * Delete button of the second evidence image on the refund request screen. It removes entry 2 from
 * evidenceFiles, passes the clicked view to hideEvidenceSlot so the activity updates that slot,
 * then reports the click to analytics.
 */
package com.jalnevo.ynf.order;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 申请退款：删除第 2 张凭证图片
 */
class DeleteEvidence2Listener implements View.OnClickListener {
	private final OrderRequestRefundActivity activity;

	DeleteEvidence2Listener(OrderRequestRefundActivity activity) {
		this.activity = activity;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		activity.evidenceFiles.remove(2);
		activity.hideEvidenceSlot(v);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
