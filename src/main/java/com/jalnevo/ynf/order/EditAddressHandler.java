/*
 * Handles the modify-address result on the main thread. The loading indicator is hidden first for
 * every message. On what 1 it shows a success toast, sets RESULT_OK for the caller and closes the
 * screen. On what 2 it leaves the user on the form.
 */
package com.jalnevo.ynf.order;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jalnevo.ynf.R;

/**
 * 修改地址结果：成功则提示并带 RESULT_OK 返回，失败只收起加载框
 */
class EditAddressHandler extends Handler {
	private final EditAddressActivity activity;

	EditAddressHandler(EditAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingDialog.hideLoading();
		switch (msg.what) {
		case 1:
			activity.showToast(activity.getString(R.string.modify_address_success));
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			break;
		case 2:
			break;
		}
	}
}
