/*
 * Main-thread handler for the refund negotiation list: what 0 carries the records, and what 1 ends
 * a load without data. Both end the pull-to-refresh animation, dismiss the loading dialog and
 * clear isLoading. RefundRefreshListener checks that flag before it sends another request.
 */
package com.jalnevo.ynf.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnevo.ynf.data.RefundMessageInfoModel;

import java.util.ArrayList;

/**
 * 退款协商记录：0 记录到达（首次加载滚到最新一条），1 加载结束（无数据/失败）
 */
class RefundInfoHandler extends Handler {
	private final OrderRefundInfoActivity activity;

	RefundInfoHandler(OrderRefundInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// A null payload keeps the current records; the adapter is still notified and the list
			// is still shown.
			if (msg.obj != null) {
				activity.refundList.clear();
				activity.refundList.addAll((ArrayList<RefundMessageInfoModel>) msg.obj);
			}
			activity.refundAdapter.notifyDataSetChanged();
			activity.refundListView.onRefreshComplete();
			// Only the first load jumps to the end; later loads do not change the selection. For
			// example, with 12 records it selects position 12, the end of the list.
			if (activity.isFirstLoad) {
				activity.isFirstLoad = false;
				activity.refundListView.getRefreshableView().setSelection(activity.refundList.size());
			}
			activity.refundListView.setVisibility(View.VISIBLE);
			activity.loadingDialog.dismiss();
			activity.isLoading = false;
			break;
		case 1:
			activity.refundListView.onRefreshComplete();
			activity.loadingDialog.dismiss();
			activity.isLoading = false;
			break;
		}
	}
}
