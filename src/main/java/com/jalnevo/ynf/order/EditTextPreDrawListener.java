/*
 * One-time layout step for the refund request screen, run just before a draw pass. It sizes the
 * spacer refundOrderMarginView from the screen height minus the message box, the evidence area and
 * fixed margins. keyboardShown serves here only as the run-once flag, so every later call just
 * lets drawing continue.
 */
package com.jalnevo.ynf.order;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.app.util.DensityUtil;

/**
 * 申请退款：首次绘制前按屏幕高度撑开留白，让提交按钮落在底部
 */
class EditTextPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private final OrderRequestRefundActivity activity;

	EditTextPreDrawListener(OrderRequestRefundActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		if (!activity.keyboardShown) {
			activity.keyboardShown = true;
			int editHeight = activity.refundMessageEdit.getMeasuredHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.refundOrderMarginView.getLayoutParams();
			// Example: screen height 1920, edit box measured at 300, evidenceSize 200 and 55dp at
			// density 3 (165 px) give 1920 - 300 - 200 - 165 - 76 = 1179 px of spacer.
			params.height = activity.screenHeight - editHeight - activity.evidenceSize
					- DensityUtil.dp2px(activity, 55) - 76;
			activity.refundOrderMarginView.setLayoutParams(params);
		}
		// Returning true lets the draw pass proceed; false would cancel it.
		return true;
	}
}
