/*
 * Scroll listener for the province wheel on the edit-address screen. provincesLoaded is true
 * during a drag, so ProvinceChangingListener ignores intermediate items. At the end of the drag
 * the flag is cleared and updateProvinceSelection runs once.
 */
package com.jalnevo.ynf.order;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 编辑地址：省份滚轮拖动结束后联动市、区
 */
class ProvinceScrollingListener implements OnWheelScrollListener {
	private final EditAddressActivity activity;

	ProvinceScrollingListener(EditAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		activity.provincesLoaded = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		activity.provincesLoaded = false;
		activity.updateProvinceSelection();
	}
}
