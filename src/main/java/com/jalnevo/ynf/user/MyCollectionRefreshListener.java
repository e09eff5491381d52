/*
 * Starts the collection-list request on pull-to-refresh. activity.isRequesting acts as a guard, so
 * repeated pulls send at most one request until MyCollectionHandler clears the flag.
 */
package com.jalnevo.ynf.user;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 收藏列表：下拉刷新（未在加载时）
 */
class MyCollectionRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	private final MyCollectionActivity activity;

	MyCollectionRefreshListener(MyCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (!activity.isRequesting) {
			activity.isRequesting = true;
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/collect/list", null);
		}
	}
}
