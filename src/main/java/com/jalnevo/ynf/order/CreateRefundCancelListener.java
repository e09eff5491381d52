/*
 * Cancel button of the refund dialog on the order detail screen. It only closes the dialog and
 * reports the click to analytics, leaving goodsModel and the order untouched.
 */
package com.jalnevo.ynf.order;

import android.app.Dialog;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 订单详情：退货对话框的“取消”
 */
class CreateRefundCancelListener implements View.OnClickListener {
	private final OrderDetailActivity activity;
	private final Dialog dialog;

	CreateRefundCancelListener(OrderDetailActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		dialog.dismiss();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
