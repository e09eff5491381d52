/*
 * Connects a left swipe past the last guidance page to goToMain, the same exit the enter button
 * uses.
 */
package com.jalnevo.ynf.home;

import com.jalnevo.ynf.widget.YViewPager;

/**
 * 引导页最后一页继续左滑：进入首页
 */
class GuidanceSlipListener implements YViewPager.OnLeftSlipListener {
	private final GuidanceActivity activity;

	GuidanceSlipListener(GuidanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftSlip() {
		activity.goToMain();
	}
}
