/*
 * Handles clicks on the coupon notice page as a RetryCallback. execute reads the id of the stored
 * view: the view-coupons button opens the coupon list by action and closes the page, the back and
 * close buttons just close it, and any other id does nothing.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.view.View;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;

/**
 * 优惠券通知弹窗的点击：查看我的优惠券、关闭
 */
class CouponClickListener implements BaseActivity.RetryCallback {
	private final NotifyXJQActivity activity;
	private final View view;

	CouponClickListener(NotifyXJQActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void execute() {
		switch (view.getId()) {
		case R.id.ibtn_title_back:
			activity.finish();
			break;
		case R.id.btn_view_xjq:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.MyCoupon");
			activity.startActivity(intent);
			activity.finish();
			break;
		case R.id.btn_close:
			activity.finish();
			break;
		}
	}
}
