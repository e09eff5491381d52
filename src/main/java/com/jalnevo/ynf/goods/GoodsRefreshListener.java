/*
 * Pull-down refresh for the category goods list. It flags the screen as loading and as a first
 * load, records the start time, and re-requests the category detail with no body.
 */
package com.jalnevo.ynf.goods;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 下拉刷新：从第一页重新加载
 */
class GoodsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private final MoreClassifyGoodsNoTab activity;

	GoodsRefreshListener(MoreClassifyGoodsNoTab activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		activity.loading = true;
		// firstLoad makes GoodsHandler replace the list instead of appending to it. Pull-up does
		// nothing here; paging comes from scrolling to the bottom.
		activity.firstLoad = true;
		activity.loadStartTime = System.currentTimeMillis();
		activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/category/detail", null);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}
}
