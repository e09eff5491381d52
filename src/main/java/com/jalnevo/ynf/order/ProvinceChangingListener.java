/*
 * Change listener for the province wheel on the edit-address screen. While provincesLoaded is
 * false, it passes the new index to EditAddressActivity.access$4000. ProvinceScrollingListener
 * keeps the flag true during a drag, so changes made mid-drag are ignored.
 */
package com.jalnevo.ynf.order;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 编辑地址：省份滚轮选中项变化（非拖动中）时联动市、区
 */
class ProvinceChangingListener implements OnWheelChangedListener {
	private final EditAddressActivity activity;

	ProvinceChangingListener(EditAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (!activity.provincesLoaded) {
			EditAddressActivity.access$4000(activity, newValue);
		}
	}
}
