/*
 * Keeps the district wheel in step with the city wheel on the edit-address screen. Change events
 * are ignored while citiesLoaded is true, which EditCityScrollingListener sets during a drag, so
 * the districts are rebuilt once at the end of a drag instead of for every item passed.
 */
package com.jalnevo.ynf.order;


import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 编辑地址：城市滚轮选中项变化（非拖动中）时联动区
 */
class EditCityChangingListener implements OnWheelChangedListener {
	private final EditAddressActivity activity;

	EditCityChangingListener(EditAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Changes are also skipped when no province is chosen yet, because the city list comes
		// from currentProvince's children.
		if (!activity.citiesLoaded && activity.currentProvince != null) {
			// newValue is the wheel's new index and is used directly as an index into the
			// province's children; for example, newValue 2 selects the third city.
			activity.currentCity = activity.currentProvince.getChildren().get(newValue);
			EditAddressActivity.access$4100(activity, activity.districtWheel, activity.currentCity.getChildren(), 0);
		}
	}
}
