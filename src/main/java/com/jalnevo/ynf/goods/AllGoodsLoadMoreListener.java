/*
 * Auto-load callback fired when the goods grid reaches its end; it reads and updates the
 * activity's hasData, loading, bottom hint and timing fields.
 */
package com.jalnevo.ynf.goods;

import android.view.View;

import com.handmark.pulltorefresh.library.extras.AutoLoadListener;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 全部商品列表：滚到底部时加载下一页，没有更多时提示（3 秒内不重复提示）
 */
class AllGoodsLoadMoreListener implements AutoLoadListener.AutoLoadCallBack {
	private final AllGoodsListActivity activity;

	AllGoodsLoadMoreListener(AllGoodsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		// loading stays true until the handler receives the page, so repeated end-of-list
		// callbacks send only one request.
		if (activity.hasData && !activity.loading) {
			activity.requestStartTime = System.currentTimeMillis();
			activity.bottomHint.setVisibility(View.VISIBLE);
			activity.bottomHint.setText(activity.getString(R.string.home_load_more_data));
			activity.loading = true;
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/goods/getall", null);
		} else if (!activity.hasData && !activity.loading
				&& System.currentTimeMillis() - activity.refreshTime > 3000) {
			// With no more data the hint is throttled: after it shows at 10,000 ms a call at
			// 12,000 is ignored and one at 13,500 shows it again.
			activity.bottomHint.setVisibility(View.VISIBLE);
			activity.bottomHint.setText(activity.getString(R.string.home_load_more_none));
			activity.bottomHint.startAnimation(activity.loadingAnimation);
			activity.refreshTime = System.currentTimeMillis();
		}
	}

	@Override
	public void executeGone() {
	}

	@Override
	public void executeTop() {
	}

	@Override
	public void executeVisiable() {
	}
}
