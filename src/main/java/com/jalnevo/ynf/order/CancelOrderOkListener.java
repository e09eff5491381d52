/*
 * Confirm button of the cancel-order dialog. It closes the dialog, shows the loading indicator and
 * posts to PROTOCOL_MOBILE + "/order/cancel" with a retry entity built by getRetryEntity for the
 * same path. The loading indicator stays up until the response handling hides it.
 */
package com.jalnevo.ynf.order;

import android.app.Dialog;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 订单详情：取消订单对话框的“确定”：提交取消
 */
class CancelOrderOkListener implements View.OnClickListener {
	private final OrderDetailActivity activity;
	private final Dialog dialog;

	CancelOrderOkListener(OrderDetailActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The dialog is dismissed before the request is sent, so it is already gone while the
		// request is pending.
		dialog.dismiss();
		activity.loadingDialog.showLoading();
		activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/order/cancel", activity.getRetryEntity("/order/cancel"));
		// Reports the click to the Sensors Data analytics SDK after the dialog and request are
		// handled.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
