/*
 * Pull-to-refresh handler for the home fragment: it ignores pulls while a refresh is running,
 * otherwise sets the refreshing flag and requests the home data again.
 */
package com.jalnevo.ynf.home;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 首页（旧）下拉刷新：重新加载首页数据
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	private final HomeFragment fragment;

	RefreshListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (fragment.refreshing) {
			return;
		}
		fragment.refreshing = true;
		fragment.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/home", (String) null);
	}
}
