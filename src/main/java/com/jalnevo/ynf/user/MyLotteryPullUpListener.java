/*
 * Listens for refreshes in both directions. A pull down sets isRefreshing and isFirstPage and
 * requests the lottery list, so MyLotteryHandler replaces the list with the reply.
 */
package com.jalnevo.ynf.user;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 我的抽奖记录：下拉刷新取第一页（上拉不用，加载更多由滚到底部触发）
 */
class MyLotteryPullUpListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private final MyLotteryActivity activity;

	MyLotteryPullUpListener(MyLotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		activity.isRefreshing = true;
		activity.isFirstPage = true;
		activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/userlottery/list", null);
	}

	/**
	 * This method is kept empty, so a pull-up sends no request.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}
}
