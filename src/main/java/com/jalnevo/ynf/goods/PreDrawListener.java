/*
 * Runs before each draw. When a tab switch has flagged a pending scroll, it smooth-scrolls once to
 * targetScrollY and clears the flag.
 */
package com.jalnevo.ynf.goods;

import android.view.ViewTreeObserver;

/**
 * 拼团详情：切换 Tab 后列表高度变了，绘制前再滚到目标位置
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private final MedleyDetail activity;

	PreDrawListener(MedleyDetail activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		if (activity.isTabScrolling) {
			activity.scrollView.smoothScrollTo(0, activity.targetScrollY);
			activity.isTabScrolling = false;
		}
		// Returning true lets the current frame draw.
		return true;
	}
}
