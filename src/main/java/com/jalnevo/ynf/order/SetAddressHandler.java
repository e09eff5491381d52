/*
 * Handler for the address settings screen. For any message, whatever its what value, it sets
 * RESULT_OK and closes the screen.
 */
package com.jalnevo.ynf.order;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 地址设置页：设为默认/删除成功后带 RESULT_OK 返回
 */
class SetAddressHandler extends Handler {
	private final SetAddressActivity activity;

	SetAddressHandler(SetAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
