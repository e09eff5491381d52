/*
 * Click handler for the classify page's retry button: unless a category load is already running,
 * it marks one as running, shows the loading view and requests the category list again.
 */
package com.jalnevo.ynf.home;

import android.view.View;

import com.jalnevo.ynf.base.YNFApplication;

/**
 * 分类页断网时“刷新”按钮：重新加载分类数据
 */
class NetworkRetryListener implements View.OnClickListener {
	private final ClassifyFragment fragment;

	NetworkRetryListener(ClassifyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.isLoadingCategory) {
			return;
		}
		fragment.isLoadingCategory = true;
		fragment.loadingHelper.show();
		fragment.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/category/list", (String) null);
	}
}
