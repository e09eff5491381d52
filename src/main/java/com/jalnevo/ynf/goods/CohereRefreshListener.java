/*
 * Pull-down handler that reloads the group-buy list from its first page.
 */
package com.jalnevo.ynf.goods;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 拼团列表：下拉刷新（未在加载时）取第一页
 */
class CohereRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final CohereListActivity activity;

	CohereRefreshListener(CohereListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Does not start while a load is running; firstPage true makes the reply replace the list.
		if (!activity.loading) {
			activity.loading = true;
			activity.firstPage = true;
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/cohere/list", null);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
