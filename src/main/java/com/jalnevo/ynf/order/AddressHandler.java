/*
 * Handler that closes the activity's loading dialog for each message, then acts on msg.what.
 */
package com.jalnevo.ynf.order;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 新增地址结果：成功则带 RESULT_OK 返回，失败只收起加载框
 */
class AddressHandler extends Handler {
	private final AddAddressActivity activity;

	AddressHandler(AddAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingDialog.hideLoading();
		// 1 finishes with RESULT_OK; 2 and any other code leave the screen open.
		switch (msg.what) {
		case 1:
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			break;
		case 2:
			break;
		}
	}
}
