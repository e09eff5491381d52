/*
 * Wheel listener that reacts to province selection changes by handing the activity's wheels and
 * the new index to the activity.
 */
package com.jalnevo.ynf.order;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 新增地址：省份滚轮选中项变化（非拖动中）时联动市、区
 */
class AddressChangingListener implements OnWheelChangedListener {
	private final AddAddressActivity activity;
	private final WheelView provinceWheel;
	private final WheelView cityWheel;

	AddressChangingListener(AddAddressActivity activity, WheelView provinceWheel, WheelView cityWheel) {
		this.activity = activity;
		this.provinceWheel = provinceWheel;
		this.cityWheel = cityWheel;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Runs only while the activity's provincesLoaded flag is false; the old index is ignored,
		// and the district wheel comes from the activity's field.
		if (!activity.provincesLoaded) {
			AddAddressActivity.access$4200(activity, provinceWheel, cityWheel, activity.districtWheel, newValue);
		}
	}
}
