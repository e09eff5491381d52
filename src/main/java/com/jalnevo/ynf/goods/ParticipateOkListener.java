/*
 * Confirm button of the join-group dialog. It trims the typed group code, stores it on the detail
 * screen as cohereCode, and posts the participate request with the retry entity the screen builds
 * for that path.
 */
package com.jalnevo.ynf.goods;

import android.view.View;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.app.util.StringUtils;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 参加拼团弹窗：确定，用输入的拼团码提交参加请求
 */
class ParticipateOkListener implements View.OnClickListener {
	private static final String participatePath = "/userCohere/participate";

	private final MedleyDetail activity;
	private final EditText codeEdit;

	ParticipateOkListener(MedleyDetail activity, EditText codeEdit) {
		this.activity = activity;
		this.codeEdit = codeEdit;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		String code = codeEdit.getText().toString().trim();
		// A blank or whitespace-only code sends no request, but the click is still tracked.
		if (!StringUtils.isEmpty(code)) {
			activity.cohereCode = code;
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + participatePath, activity.getRetryEntity(participatePath));
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
