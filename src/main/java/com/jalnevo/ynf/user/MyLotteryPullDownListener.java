/*
 * Reloads the first lottery page on refresh unless a load is already running. Setting isFirstPage
 * makes MyLotteryHandler clear the list before adding the reply, and isRefreshing blocks the
 * scroll-bottom listener in the meantime.
 */
package com.jalnevo.ynf.user;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 我的抽奖记录：刷新（未在加载时）重新取第一页
 */
class MyLotteryPullDownListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	private final MyLotteryActivity activity;

	MyLotteryPullDownListener(MyLotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (!activity.isRefreshing) {
			activity.isRefreshing = true;
			activity.isFirstPage = true;
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/userlottery/list", null);
		}
	}
}
