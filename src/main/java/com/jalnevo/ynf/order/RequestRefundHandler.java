/*
 * Result of the refund request submission, handled on the main thread. The loading dialog is
 * dismissed for every message. On what 0 it shows the success toast, returns RESULT_OK to the
 * caller and closes. On what 1 it shows the failure toast and keeps the form open.
 */
package com.jalnevo.ynf.order;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jalnevo.ynf.R;

/**
 * 申请退款结果：0 已提交（带 RESULT_OK 返回），1 失败
 */
class RequestRefundHandler extends Handler {
	private final OrderRequestRefundActivity activity;

	RequestRefundHandler(OrderRequestRefundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingDialog.dismiss();
		switch (msg.what) {
		case 0:
			activity.showToast(activity.getString(R.string.refund_success));
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			break;
		case 1:
			activity.showToast(activity.getString(R.string.refund_failed));
			break;
		}
	}
}
