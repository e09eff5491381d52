/*
 * Pull-down refresh on the category page. It ignores the gesture while isLoadingCategory is set;
 * otherwise it sets the flag and re-requests the category list.
 */
package com.jalnevo.ynf.home;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 分类页下拉刷新：重新加载分类数据
 */
class ClassifyRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	private final ClassifyFragment fragment;

	ClassifyRefreshListener(ClassifyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (fragment.isLoadingCategory) {
			return;
		}
		fragment.isLoadingCategory = true;
		// The cast on null selects the String overload of sendRequest.
		fragment.sendRequest(YNFApplication.PROTOCOL_MOBILE + "/category/list", (String) null);
	}
}
