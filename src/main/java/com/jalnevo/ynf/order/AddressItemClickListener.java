/*
 * Click listener for the address list that returns the tapped address to the caller as a result.
 */
package com.jalnevo.ynf.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.data.MyAddressModel;

/**
 * 选择收货地址：点一条即带着它返回
 */
class AddressItemClickListener implements AdapterView.OnItemClickListener {
	private final SelectAddressActivity activity;

	AddressItemClickListener(SelectAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter item is cast to MyAddressModel, so the adapter must hold only those.
		MyAddressModel address = (MyAddressModel) parent.getAdapter().getItem(position);
		activity.selectedAddress = address;
		Intent intent = new Intent();
		intent.putExtra("JUMP_SELECTED_ADDRESS_MODEL", address);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		// finish() does not end this method, so the click is still reported to Sensors tracking
		// after the activity is told to close.
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
}
