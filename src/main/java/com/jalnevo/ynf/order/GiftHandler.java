/*
 * Main-thread handler for the gift list result. Every message hides the loading indicator. On what
 * 0 it replaces the gift list with the model's gifts and refreshes the summary; on what 1 nothing
 * else changes.
 */
package com.jalnevo.ynf.order;

import android.os.Handler;
import android.os.Message;

import com.jalnevo.ynf.data.GiftModel;

/**
 * 赠品列表结果：成功则填入列表并刷新汇总，失败只收起加载框
 */
class GiftHandler extends Handler {
	private final GiftActivity activity;

	GiftHandler(GiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingDialog.hideLoading();
		switch (msg.what) {
		case 0:
			GiftModel model = (GiftModel) msg.obj;
			// A null model or null gift list keeps the previous items, but the summary is still
			// refreshed below.
			if (model != null && model.getGifts() != null) {
				activity.gifts.clear();
				activity.gifts.addAll(model.getGifts());
			}
			activity.refreshSummary();
			break;
		case 1:
			break;
		}
	}
}
