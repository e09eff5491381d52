/*
 * Connects the guidance adapter's final-page button to the activity's goToMain, which leaves the
 * guidance pages.
 */
package com.jalnevo.ynf.home;

import com.jalnevo.ynf.adapter.GuidanceAdapter;

/**
 * 引导页最后一页“立即体验”：进入首页
 */
class GuidanceEnterListener implements GuidanceAdapter.GuidanceClickListener {
	private final GuidanceActivity activity;

	GuidanceEnterListener(GuidanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		activity.goToMain();
	}
}
