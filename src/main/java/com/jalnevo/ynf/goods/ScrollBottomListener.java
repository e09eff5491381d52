/*
 * Called when the category list reaches the bottom. If more pages are expected and no load is
 * running, it shows the loading footer, sets the shared loading flag and requests the next page,
 * which GoodsHandler appends.
 */
package com.jalnevo.ynf.goods;

import android.view.View;

import com.handmark.pulltorefresh.library.extras.OnScrollBottomListener;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 分类商品列表滑到底部：有更多则加载下一页，否则提示没有更多（3 秒内不重复提示）
 */
class ScrollBottomListener implements OnScrollBottomListener {
	private final MoreClassifyGoodsNoTab activity;

	ScrollBottomListener(MoreClassifyGoodsNoTab activity) {
		this.activity = activity;
	}

	@Override
	public void onScorllBottom() {
		if (activity.hasData && !activity.loading) {
			activity.loadMoreText.setVisibility(View.VISIBLE);
			activity.loadMoreText.setText(activity.getString(R.string.home_load_more_data));
			activity.loading = true;
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/category/detail", null);
		} else if (!activity.hasData && !activity.loading
				&& System.currentTimeMillis() - activity.requestTime > 3000) {
			// With no more data, the no-more hint is throttled by requestTime to once per 3000 ms;
			// for example, a second bottom hit 1.2 s later shows nothing.
			activity.loadMoreText.setVisibility(View.VISIBLE);
			activity.loadMoreText.setText(activity.getString(R.string.home_load_more_none));
			activity.loadMoreText.startAnimation(activity.loadingAnimation);
			activity.requestTime = System.currentTimeMillis();
		}
	}
}
