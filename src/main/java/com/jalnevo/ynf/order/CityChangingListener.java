package com.jalnevo.ynf.order;


import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 新增地址：城市滚轮选中项变化（非拖动中）时联动区
 */
class CityChangingListener implements OnWheelChangedListener {
	private final AddAddressActivity activity;

	CityChangingListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// citiesLoaded is true while the city wheel is being dragged, so changes during a drag are
		// skipped and handled when scrolling finishes.
		if (!activity.citiesLoaded && activity.selectedProvince != null) {
			activity.selectedCity = activity.selectedProvince.getChildren().get(newValue);
			// Passes the district wheel and the city's children to access$4000.
			AddAddressActivity.access$4000(activity, activity.districtWheel, activity.selectedCity.getChildren());
		}
	}
}
