/*
 * Confirm button of the refund dialog on the order detail screen. It closes the dialog, then uses
 * the isRefundable flag fixed at construction to pick the target: OrderRequestRefundActivity,
 * opened for a result, or OrderRefundInfoActivity, opened plainly. Both receive
 * activity.goodsModel under the "GoodsModel" extra, so goodsModel must be set before this click.
 */
package com.jalnevo.ynf.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 订单详情：退货对话框的“确定”：可退货则去申请退货，否则查看退货进度
 */
class CreateRefundOkListener implements View.OnClickListener {
	/**
	 * The order detail screen sees this request code in onActivityResult when the refund request
	 * screen returns.
	 */
	private static final int refundRequestCode = 5;

	private final OrderDetailActivity activity;
	private final boolean isRefundable;
	private final Dialog dialog;

	CreateRefundOkListener(OrderDetailActivity activity, boolean isRefundable, Dialog dialog) {
		this.activity = activity;
		this.isRefundable = isRefundable;
		this.dialog = dialog;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		dialog.dismiss();
		if (isRefundable) {
			Intent intent = new Intent(activity, OrderRequestRefundActivity.class);
			intent.putExtra("GoodsModel", activity.goodsModel);
			// Only this branch waits for a result; RequestRefundHandler sets RESULT_OK after a
			// successful submission.
			activity.startActivityForResult(intent, refundRequestCode);
		} else {
			Intent intent = new Intent(activity, OrderRefundInfoActivity.class);
			intent.putExtra("GoodsModel", activity.goodsModel);
			activity.startActivity(intent);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
