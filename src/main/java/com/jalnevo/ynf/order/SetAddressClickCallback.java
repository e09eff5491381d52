/*
 * Click actions of the address settings screen, run through BaseActivity.RetryCallback with the
 * clicked view captured at construction. Back closes the screen. The title's right button opens
 * EditAddressActivity with the current address for a result. Set-default posts to setDefaultUrl.
 * Delete opens a confirm dialog whose OK posts to deleteUrl and whose cancel only closes it.
 */
package com.jalnevo.ynf.order;

import android.view.View;
import android.content.Intent;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 地址设置页的点击：返回、编辑、设为默认、删除（确认对话框）
 */
class SetAddressClickCallback implements BaseActivity.RetryCallback {
	private static final String setDefaultUrl = "/userAddress/setDefaultAddress";
	private static final String deleteUrl = "/userAddress/delete";
	/**
	 * Dialog ids and activity request codes are separate number spaces, so this and requestEdit
	 * can both be 1 without clashing.
	 */
	private static final int dialogDelete = 1;
	private static final int requestEdit = 1;

	private final SetAddressActivity activity;
	private final View view;

	SetAddressClickCallback(SetAddressActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void execute() {
		switch (view.getId()) {
		case R.id.ibtn_title_back:
			activity.finish();
			break;
		case R.id.btn_title_right_2:
			Intent intent = new Intent(activity, EditAddressActivity.class);
			intent.putExtra("JUMP_EDIT_ADDRESS_DATA", activity.address);
			// The activity receives requestEdit in onActivityResult when EditAddressActivity
			// returns; EditAddressHandler sets RESULT_OK after a successful change.
			activity.startActivityForResult(intent, requestEdit);
			break;
		case R.id.btn_my_address_set_default:
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + setDefaultUrl, activity.getRetryEntity(setDefaultUrl));
			break;
		case R.id.btn_my_address_del:
			if (!activity.isFinishing()) {
				activity.showDialog(dialogDelete);
			}
			break;
		case R.id.btn_dialog_ok:
			// The delete request is sent before the dialog is dismissed, and every dialog call is
			// skipped once the activity is finishing.
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + deleteUrl, activity.getRetryEntity(deleteUrl));
			if (!activity.isFinishing()) {
				activity.dismissDialog(dialogDelete);
			}
			break;
		case R.id.btn_dialog_cancel:
			if (!activity.isFinishing()) {
				activity.dismissDialog(dialogDelete);
			}
			break;
		}
	}
}
