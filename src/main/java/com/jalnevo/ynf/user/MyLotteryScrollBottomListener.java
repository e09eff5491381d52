/*
 * Requests the next lottery page when the scroll view reaches its bottom, but only while hasMore
 * is true and no load is running. Setting isFirstPage to false makes MyLotteryHandler append the
 * reply.
 */
package com.jalnevo.ynf.user;

import com.handmark.pulltorefresh.library.extras.OnScrollBottomListener;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 我的抽奖记录：滑到底部且还有更多时加载下一页
 */
class MyLotteryScrollBottomListener implements OnScrollBottomListener {
	private final MyLotteryActivity activity;

	MyLotteryScrollBottomListener(MyLotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScorllBottom() {
		if (activity.hasMore && !activity.isRefreshing) {
			activity.isRefreshing = true;
			activity.isFirstPage = false;
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/userlottery/list", null);
		}
	}
}
