/*
 * Main-thread handler that applies goods list results to the activity's shared fields, adapter and
 * pull-to-refresh grid; it never sends requests itself.
 */
package com.jalnevo.ynf.goods;

import android.os.Handler;
import android.os.Message;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsBaseModel;

import java.util.List;

/**
 * 全部商品列表：0 一页数据到达（第一页替换，其后追加并提示加载完成），1 加载结束
 */
class AllGoodsHandler extends Handler {
	private final AllGoodsListActivity activity;

	AllGoodsHandler(AllGoodsListActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// firstPage is set by the refresh listener; the first page clears the list, while
			// later pages play the load-more hint animation.
			if (activity.firstPage) {
				activity.goods.clear();
				activity.firstPage = false;
			} else {
				activity.bottomHint.setText(activity.getString(R.string.home_load_more_succeed));
				activity.bottomHint.startAnimation(activity.loadingAnimation);
			}
			if (msg.obj != null) {
				List<GoodsBaseModel> page = (List<GoodsBaseModel>) msg.obj;
				activity.goods.addAll(page);
				// Pages hold 30 items: 30 keeps hasData true, 12 sets it false, and a null page
				// also ends paging.
				activity.hasData = page.size() >= 30;
			} else {
				activity.hasData = false;
			}
			// Clearing loading lets the load-more listener fetch again.
			activity.loading = false;
			activity.goodsAdapter.notifyDataSetChanged();
			activity.goodsGrid.onRefreshComplete();
			break;
		case 1:
			activity.goodsGrid.onRefreshComplete();
			break;
		}
	}
}
