/*
 * Click handler that dismisses the dialog given at construction and then reports the click to the
 * analytics helper. The sponsor and success dialog listeners subclass it to share this.
 */
package com.jalnevo.ynf.goods;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 参加拼团弹窗：关闭
 */
class ParticipateCloseListener implements View.OnClickListener {
	private final Dialog dialog;

	ParticipateCloseListener(Activity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		dialog.dismiss();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
