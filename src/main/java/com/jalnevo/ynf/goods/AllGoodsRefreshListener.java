/*
 * Pull-down handler that restarts the goods list from its first page.
 */
package com.jalnevo.ynf.goods;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 全部商品列表：下拉刷新取第一页
 */
class AllGoodsRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
	private final AllGoodsListActivity activity;

	AllGoodsRefreshListener(AllGoodsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		activity.loading = true;
		// firstPage makes the handler clear the list when the reply arrives; unlike the load-more
		// path, no loading check guards this request.
		activity.firstPage = true;
		activity.requestStartTime = System.currentTimeMillis();
		activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/goods/getall", null);
	}

	/**
	 * Pull-up is ignored.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
	}
}
