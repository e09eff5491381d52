/*
 * Shows the detail screen's floating header when the scroll view reports it visible, and otherwise
 * removes it from layout with GONE.
 */
package com.jalnevo.ynf.goods;

import android.view.View;

import com.jalnevo.ynf.widget.PagerScrollView;

/**
 * 拼团详情：Tab 栏滚出屏幕时显示顶部悬浮 Tab，滚回来时隐藏
 */
class HeaderDisListener implements PagerScrollView.OnDisHeaderListener {
	private final MedleyDetail activity;

	HeaderDisListener(MedleyDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onDisHeaderVisible(boolean visible) {
		activity.headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
