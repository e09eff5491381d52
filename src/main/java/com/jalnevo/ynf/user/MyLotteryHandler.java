/*
 * Applies pages of lottery records to MyLotteryActivity and shares isFirstPage, hasMore and
 * isRefreshing with the pull and scroll-bottom listeners. Code 1 replaces or appends the page,
 * updates the footer and clears isRefreshing. Code 2 only stops the indicators.
 */
package com.jalnevo.ynf.user;

import android.os.Handler;
import android.os.Message;

import com.jalnevo.ynf.data.LotterysBaseModel;

import java.util.List;

/**
 * 我的抽奖记录：1 一页数据到达（第一页替换，其后追加），2 加载结束
 */
class MyLotteryHandler extends Handler {
	private final MyLotteryActivity activity;

	MyLotteryHandler(MyLotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Only the first response after a refresh clears the list, because the flag is reset
			// straight away.
			if (activity.isFirstPage) {
				activity.lotteryList.clear();
				activity.isFirstPage = false;
			}
			List<LotterysBaseModel> data = (List<LotterysBaseModel>) msg.obj;
			if (data != null) {
				activity.lotteryList.addAll(data);
				// 30 or more items give true, 12 give false, and a null list also gives false. The
				// scroll-bottom listener loads more only while this is true.
				activity.hasMore = data.size() >= 30;
			} else {
				activity.hasMore = false;
			}
			MyLotteryActivity.updateFooter(activity, activity.hasMore);
			activity.lotteryAdapter.notifyDataSetChanged();
			activity.isRefreshing = false;
			activity.refreshLayout.onRefreshComplete();
			activity.loadingDialog.dismissLoading();
			break;
		case 2:
			activity.refreshLayout.onRefreshComplete();
			activity.loadingDialog.dismissLoading();
			break;
		}
	}
}
