/*
 * Applies category goods pages to the screen's shared list and paging flags on the UI thread.
 * Message 0 carries a list. It replaces the goods when firstLoad is set and appends them
 * otherwise. Message 1 ends any load.
 */
package com.jalnevo.ynf.goods;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsBaseModel;

import java.util.List;

/**
 * 分类商品列表（无 Tab）：0 数据到达（首次/下拉刷新替换，上拉追加），1 加载结束
 */
class GoodsHandler extends Handler {
	private final MoreClassifyGoodsNoTab activity;

	GoodsHandler(MoreClassifyGoodsNoTab activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			List<GoodsBaseModel> data = (List<GoodsBaseModel>) msg.obj;
			if (activity.firstLoad) {
				activity.goodsList.clear();
				activity.firstLoad = false;
			} else {
				activity.loadMoreText.setText(activity.getString(R.string.home_load_more_succeed));
				activity.loadMoreText.startAnimation(activity.loadingAnimation);
			}
			if (data != null) {
				activity.goodsList.addAll(data);
				// A full page of 30 keeps paging on. A page of 12, for example, turns it off, so
				// the next bottom scroll shows the no-more hint.
				activity.hasData = data.size() >= 30;
			} else {
				activity.hasData = false;
			}
			activity.adapter.notifyDataSetChanged();
			// Message 0 always chains into message 1, so the loading reset lives in one place.
			sendEmptyMessage(1);
			break;
		case 1:
			activity.loading = false;
			activity.refreshLayout.onRefreshComplete();
			activity.loadingHelper.dismissLoading();
			break;
		}
	}
}
