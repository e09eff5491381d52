/*
 * Touch listener on the refund request screen. When a touch ends, it gives the refund message box
 * focus and asks the parent views to scroll the touched view fully into sight.
 */
package com.jalnevo.ynf.order;

import android.view.MotionEvent;
import android.view.View;

/**
 * 申请退款：点说明输入框时让它取得焦点并滚入可见区域
 */
class EditTextTouchListener implements View.OnTouchListener {
	private final OrderRequestRefundActivity activity;

	EditTextTouchListener(OrderRequestRefundActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.refundMessageEdit.requestFocus();
			v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()));
		}
		// Returning false leaves the event unconsumed, so the view still gets its normal touch
		// handling such as cursor placement.
		return false;
	}
}
