/*
 * Confirm button of the sponsor dialog: it closes the dialog, shows the loading view and posts the
 * sponsor request through MedleyDetail.
 */
package com.jalnevo.ynf.goods;

import android.app.Dialog;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 发起拼团弹窗：确定，提交发起请求
 */
class SponsorOkListener implements View.OnClickListener {
	private static final String sponsorPath = "/userCohere/sponsor";

	private final MedleyDetail activity;
	private final Dialog dialog;

	SponsorOkListener(MedleyDetail activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		dialog.dismiss();
		activity.loadingDialog.showLoading();
		// The body comes from getRetryEntity keyed by the bare path, while sendRequest signs the
		// full URL; the reply arrives in MedleyDetail's HTTP callbacks.
		activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + sponsorPath, activity.getRetryEntity(sponsorPath));
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
