/*
 * Handles the three taps on the forgotten-password screen by switching on the id of the view
 * captured at construction. Resend and next copy text from the activity's edit fields into its
 * mobile and verifyCode fields, show the loading dialog and call sendRequest.
 * ForgetPasswordHandler later reads those same two fields when it opens the reset screen.
 */
package com.jalnevo.ynf.user;

import android.view.View;

import com.app.util.StringUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 忘记密码页的点击：发送验证码、下一步（校验验证码）、返回
 */
class ForgetPasswordClickCallback implements BaseActivity.RetryCallback {
	/**
	 * Each path is used twice: prefixed with PROTOCOL_MOBILE as the request URL, and passed bare
	 * to getRetryEntity.
	 */
	private static final String resetCodePath = "/user/sendcode/reset";
	private static final String validateCodePath = "/user/validatecode";

	private final ForgetPasswordActivity activity;
	private final View view;

	ForgetPasswordClickCallback(ForgetPasswordActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void execute() {
		switch (view.getId()) {
		case R.id.btn_forget_password_verify_resend:
			activity.mobile = activity.mobileEdit.getText().toString();
			// StringUtils.isEmpty is the only check on the number before the code is requested.
			if (StringUtils.isEmpty(activity.mobile)) {
				activity.showToast(activity.getString(R.string.register_toast_input_name));
				return;
			}
			activity.loadingDialog.showLoading();
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + resetCodePath, activity.getRetryEntity(resetCodePath));
			break;
		case R.id.btn_title_right_2:
			// mobile is read again here because the success message forwards both mobile and
			// verifyCode to the reset screen.
			activity.mobile = activity.mobileEdit.getText().toString();
			activity.verifyCode = activity.codeEdit.getText().toString();
			if (StringUtils.isEmpty(activity.verifyCode)) {
				activity.showToast(activity.getString(R.string.register_toast_input_verification_code));
				return;
			}
			activity.loadingDialog.showLoading();
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + validateCodePath, activity.getRetryEntity(validateCodePath));
			break;
		case R.id.ibtn_title_back:
			activity.finish();
			break;
		}
	}
}
