/*
 * Applies coupon-list results to MyCouponActivity. Code 1 replaces couponList, refreshes
 * couponAdapter and clears isRequesting, so MyCouponRefreshListener may request again. Code 2 only
 * stops the indicators.
 */
package com.jalnevo.ynf.user;

import android.os.Handler;
import android.os.Message;

import com.jalnevo.ynf.data.CouponsBaseModel;

import java.util.List;

/**
 * 我的优惠券：1 列表到达（整体替换），2 加载结束
 */
class MyCouponHandler extends Handler {
	private final MyCouponActivity activity;

	MyCouponHandler(MyCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.couponList.clear();
			if (msg.obj != null) {
				activity.couponList.addAll((List<CouponsBaseModel>) msg.obj);
			}
			activity.listView.onRefreshComplete();
			// Setting the empty view once data has arrived lets the list show emptyView when
			// couponList ends up empty, including when obj is null.
			activity.listView.setEmptyView(activity.emptyView);
			activity.couponAdapter.notifyDataSetChanged();
			activity.loadingDialog.dismissLoading();
			activity.isRequesting = false;
			break;
		case 2:
			activity.listView.onRefreshComplete();
			activity.loadingDialog.dismissLoading();
			break;
		}
	}
}
