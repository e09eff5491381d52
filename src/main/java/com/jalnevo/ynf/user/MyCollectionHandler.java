/*
 * Applies collection-list results to MyCollectionActivity. Code 1 replaces goodsList, switches
 * between refreshLayout and emptyView, and refreshes goodsAdapter. It also clears isRequesting, so
 * MyCollectionRefreshListener may start another request. Code 2 only ends the loading and
 * pull-to-refresh indicators.
 */
package com.jalnevo.ynf.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnevo.ynf.data.GoodsBaseModel;

import java.util.List;

/**
 * 收藏列表：1 数据到达（整体替换，无数据时显示空提示），2 加载结束
 */
class MyCollectionHandler extends Handler {
	private final MyCollectionActivity activity;

	MyCollectionHandler(MyCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Clearing first means a null obj shows the empty view instead of keeping the old
			// items.
			activity.goodsList.clear();
			if (msg.obj != null) {
				activity.goodsList.addAll((List<GoodsBaseModel>) msg.obj);
			}
			boolean empty = activity.goodsList.isEmpty();
			activity.refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
			activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
			activity.goodsAdapter.notifyDataSetChanged();
			activity.isRequesting = false;
			activity.loadingDialog.dismissLoading();
			activity.refreshLayout.onRefreshComplete();
			break;
		case 2:
			activity.loadingDialog.dismissLoading();
			activity.refreshLayout.onRefreshComplete();
			break;
		}
	}
}
