/*
 * Loads the next group-buy page when the last list row becomes visible.
 */
package com.jalnevo.ynf.goods;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 拼团列表：滑到最后一项且还有更多时加载下一页
 */
class CohereLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
	private final CohereListActivity activity;

	CohereLastItemListener(CohereListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (activity.hasData && !activity.loading) {
			// Setting loading first blocks repeat calls until the handler clears it; firstPage
			// false makes the reply append.
			activity.loading = true;
			activity.firstPage = false;
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/cohere/list", null);
		}
	}
}
