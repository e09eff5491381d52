/*
 * Click handler for the birthday gift dialog. Any click on the attached view dismisses the dialog
 * passed in at construction.
 */
package com.jalnevo.ynf.home;

import android.app.Dialog;
import android.view.View;

/**
 * 首页（旧）生日礼物弹框的点击：关闭弹框
 */
class BirthdayGiftClickListener implements View.OnClickListener {
	private final HomeFragment fragment;
	private final Dialog dialog;

	BirthdayGiftClickListener(HomeFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
