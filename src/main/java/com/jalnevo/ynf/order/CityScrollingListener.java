package com.jalnevo.ynf.order;


import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 新增地址：城市滚轮拖动结束后联动区
 */
class CityScrollingListener implements OnWheelScrollListener {
	private final AddAddressActivity activity;
	private final WheelView cityWheel;

	CityScrollingListener(AddAddressActivity activity, WheelView cityWheel) {
		this.activity = activity;
		this.cityWheel = cityWheel;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		// Blocks CityChangingListener while the wheel is dragged.
		activity.citiesLoaded = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// The flag is cleared first, and the final position is read from the wheel itself rather
		// than from a change value.
		activity.citiesLoaded = false;
		if (activity.selectedProvince != null) {
			activity.selectedCity = activity.selectedProvince.getChildren().get(cityWheel.getCurrentItem());
			AddAddressActivity.access$4000(activity, activity.districtWheel, activity.selectedCity.getChildren());
		}
	}
}
