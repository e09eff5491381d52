/*
 * Scroll listener for the city wheel on the edit-address screen. It sets citiesLoaded during a
 * drag, which makes EditCityChangingListener ignore changes. When the drag stops, it rebuilds the
 * district wheel once from the city now under the wheel.
 */
package com.jalnevo.ynf.order;


import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 编辑地址：城市滚轮拖动结束后联动区
 */
class EditCityScrollingListener implements OnWheelScrollListener {
	private final EditAddressActivity activity;

	EditCityScrollingListener(EditAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		activity.citiesLoaded = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		activity.citiesLoaded = false;
		if (activity.currentProvince != null) {
			// Reads the settled position from the wheel itself, because the finish event carries
			// no index.
			activity.currentCity = activity.currentProvince.getChildren()
					.get(activity.cityWheel.getCurrentItem());
			EditAddressActivity.access$4100(activity, activity.districtWheel, activity.currentCity.getChildren(), 0);
		}
	}
}
