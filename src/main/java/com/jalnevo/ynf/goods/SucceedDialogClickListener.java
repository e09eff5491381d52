package com.jalnevo.ynf.goods;

import android.app.Dialog;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 拼团详情：点“发起/参与成功”提示即关闭
 */
class SucceedDialogClickListener implements View.OnClickListener {
	private final Dialog dialog;

	SucceedDialogClickListener(MedleyDetail activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		dialog.dismiss();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
