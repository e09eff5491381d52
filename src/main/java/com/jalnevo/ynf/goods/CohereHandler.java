/*
 * Main-thread handler that applies group-buy list pages to the activity's list, adapter, empty
 * view and loading dialog.
 */
package com.jalnevo.ynf.goods;

import android.os.Handler;
import android.os.Message;

import com.jalnevo.ynf.data.CohereBaseModel;

import java.util.List;

/**
 * 拼团列表：1 一页数据到达（第一页替换，其后追加），2 加载结束
 */
class CohereHandler extends Handler {
	private final CohereListActivity activity;

	CohereHandler(CohereListActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (activity.firstPage) {
				activity.items.clear();
				activity.firstPage = false;
			}
			// A null page leaves hasData unchanged and adds nothing, apart from the first-page
			// clear above.
			if (msg.obj != null) {
				List<CohereBaseModel> page = (List<CohereBaseModel>) msg.obj;
				activity.items.addAll(page);
				// 每次加载 10 个，不足 10 个即没有更多了
				activity.hasData = page.size() >= 10;
			}
			activity.adapter.notifyDataSetChanged();
			activity.listView.onRefreshComplete();
			// The empty view is attached only after a load finishes, so it does not show before
			// the first reply.
			activity.listView.setEmptyView(activity.emptyView);
			activity.loadingDialog.dismiss();
			activity.loading = false;
			break;
		case 2:
			activity.loadingDialog.dismiss();
			activity.listView.onRefreshComplete();
			break;
		}
	}
}
