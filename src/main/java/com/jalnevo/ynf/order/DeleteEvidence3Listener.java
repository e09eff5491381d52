/*
 * Delete button of the third evidence image on the refund request screen. It removes entry 3 from
 * evidenceFiles, passes the clicked view to hideEvidenceSlot so the activity updates that slot,
 * then reports the click to analytics.
 */
package com.jalnevo.ynf.order;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 申请退款：删除第 3 张凭证图片
 */
class DeleteEvidence3Listener implements View.OnClickListener {
	private final OrderRequestRefundActivity activity;

	DeleteEvidence3Listener(OrderRequestRefundActivity activity) {
		this.activity = activity;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		activity.evidenceFiles.remove(3);
		activity.hideEvidenceSlot(v);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
