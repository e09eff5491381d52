/*
 * Sends the coupon-list request on pull-to-refresh. It is guarded by isRequesting, so overlapping
 * pulls send nothing until MyCouponHandler clears the flag.
 */
package com.jalnevo.ynf.user;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 我的优惠券：下拉刷新（未在加载时）
 */
class MyCouponRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final MyCouponActivity activity;

	MyCouponRefreshListener(MyCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!activity.isRequesting) {
			activity.isRequesting = true;
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/coupon/list", null);
		}
	}
}
