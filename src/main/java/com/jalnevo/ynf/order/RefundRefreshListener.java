/*
 * Pull-to-refresh listener for the refund negotiation list. A pull down sends "/refund/detail"
 * only when no load is running. It sets isLoading first, so repeated pulls do not send duplicates,
 * and RefundInfoHandler clears the flag when the response is handled. A pull up does nothing.
 */
package com.jalnevo.ynf.order;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 退款协商记录：下拉刷新（未在加载时）
 */
class RefundRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final OrderRefundInfoActivity activity;

	RefundRefreshListener(OrderRefundInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!activity.isLoading) {
			activity.isLoading = true;
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/refund/detail", null);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
