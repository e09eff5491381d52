/*
 * Scroll listener for the province wheel on the add-address screen. It raises
 * activity.provincesLoaded while a drag runs. When the drag ends it lowers the flag and passes the
 * province, city and district wheels to AddAddressActivity.access$4100.
 */
package com.jalnevo.ynf.order;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 新增地址：省份滚轮拖动结束后联动市、区
 */
class AddressScrollingListener implements OnWheelScrollListener {
	private final AddAddressActivity activity;
	private final WheelView provinceWheel;
	private final WheelView cityWheel;

	AddressScrollingListener(AddAddressActivity activity, WheelView provinceWheel, WheelView cityWheel) {
		this.activity = activity;
		this.provinceWheel = provinceWheel;
		this.cityWheel = cityWheel;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		// Stays true for the whole drag and is cleared only in onScrollingFinished.
		activity.provincesLoaded = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		activity.provincesLoaded = false;
		AddAddressActivity.access$4100(activity, provinceWheel, cityWheel, activity.districtWheel);
	}
}
