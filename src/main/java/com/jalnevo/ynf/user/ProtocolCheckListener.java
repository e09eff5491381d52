/*
 * Ties the register button's enabled state directly to the agreement checkbox, so unchecking it
 * disables the button again. Each change is reported to the analytics helper as a click.
 */
package com.jalnevo.ynf.user;

import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 注册页：勾选用户协议后才能注册
 */
class ProtocolCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final RegisterActivity activity;

	ProtocolCheckListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.registerButton.setEnabled(isChecked);
		SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
	}
}
