/*
 * Confirm button of the receive-goods dialog. It closes the dialog, shows the loading indicator
 * and posts to PROTOCOL_MOBILE + "/order/update/received" with a retry entity for the same path,
 * then reports the click to analytics. The loading indicator stays up until the response handling
 * hides it.
 */
package com.jalnevo.ynf.order;

import android.app.Dialog;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 订单详情：确认收货对话框的“确定”：提交收货
 */
class ReceiptOkListener implements View.OnClickListener {
	private final OrderDetailActivity activity;
	private final Dialog dialog;

	ReceiptOkListener(OrderDetailActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		dialog.dismiss();
		activity.loadingDialog.showLoading();
		activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/order/update/received", activity.getRetryEntity("/order/update/received"));
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
