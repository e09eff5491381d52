/*
 * Runs the order-detail click for the view captured at construction when execute() is called
 * through BaseActivity.RetryCallback. Back closes the screen, the two bottom buttons go to the
 * activity's left and right handlers, and customer service opens ChatActivity. Because the view is
 * final, each click needs its own instance, and ids not listed do nothing.
 */
package com.jalnevo.ynf.order;

import android.content.Intent;
import android.view.View;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.user.ChatActivity;

/**
 * 订单详情的点击：返回、底部左右按钮（按订单状态）、联系客服
 */
class ButtonClickCallback implements BaseActivity.RetryCallback {
	private final OrderDetailActivity activity;
	private final View view;

	ButtonClickCallback(OrderDetailActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void execute() {
		switch (view.getId()) {
		case R.id.ibtn_title_back:
			activity.finish();
			break;
		case R.id.btn_order_detail_bottom_btn1:
			activity.handleLeftButtonAction();
			break;
		case R.id.btn_order_detail_bottom_btn2:
			activity.handleRightButtonAction();
			break;
		case R.id.btn_order_detail_custom_service:
			activity.startActivity(new Intent(activity, ChatActivity.class));
			break;
		}
	}
}
