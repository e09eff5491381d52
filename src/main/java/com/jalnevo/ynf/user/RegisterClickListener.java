/*
 * Dispatches taps on the registration screen by the id of the view captured at construction.
 * Send-code and register copy the edit fields into the activity's userName, verifyCode, password
 * and inviteCode fields. They then call sendRequest with a retry entity for the same path. The
 * protocol link opens a web screen through an implicit action.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.view.View;

import com.app.util.StringUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 注册页的点击：返回、发送验证码、用户协议、注册
 */
class RegisterClickListener implements BaseActivity.RetryCallback {
	/**
	 * clauseUrl is prefixed with PROTOCOL_WAP, and the other two paths with PROTOCOL_MOBILE.
	 */
	private static final String clauseUrl = "/help/clause";
	private static final String sendCodePath = "/user/sendcode/register";
	private static final String registerPath = "/user/register/1010000";

	private final RegisterActivity activity;
	private final View view;

	RegisterClickListener(RegisterActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void execute() {
		switch (view.getId()) {
		case R.id.ibtn_title_back:
			activity.finish();
			break;
		case R.id.btn_register_verify_resend:
			// Only the name field is needed to request a code.
			activity.userName = activity.nameEdit.getText().toString();
			if (StringUtils.isEmpty(activity.userName)) {
				activity.showToast(activity.getString(R.string.register_toast_input_name));
				return;
			}
			activity.progressDialog.showLoading();
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + sendCodePath, activity.getRetryEntity(sendCodePath));
			break;
		case R.id.tv_register_user_protocol_url:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.WebActivity");
			intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + clauseUrl);
			activity.startActivity(intent);
			break;
		case R.id.btn_register:
			// The checks run in order: code, name, password, then password rule. The first failure
			// shows its toast and stops, so an empty code with an empty name reports only the
			// code.
			activity.verifyCode = activity.verifyCodeEdit.getText().toString();
			if (StringUtils.isEmpty(activity.verifyCode)) {
				activity.showToast(activity.getString(R.string.register_toast_input_verification_code));
				return;
			}
			activity.userName = activity.nameEdit.getText().toString();
			if (StringUtils.isEmpty(activity.userName)) {
				activity.showToast(activity.getString(R.string.register_toast_input_name));
				return;
			}
			activity.password = activity.passwordEdit.getText().toString();
			if (StringUtils.isEmpty(activity.password)) {
				activity.showToast(activity.getString(R.string.register_toast_input_password));
				return;
			}
			if (!StringUtils.isValidPassword(activity.password)) {
				activity.showToast(activity.getString(R.string.register_toast_input_pwd_illegally));
				// An invalid password is cleared from its field, while the other failures keep
				// what was typed.
				activity.passwordEdit.setText("");
				return;
			}
			// The invite code is stored without any check, so an empty value does not block
			// registration.
			activity.inviteCode = activity.inviteCodeEdit.getText().toString();
			activity.progressDialog.showLoading();
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + registerPath, activity.getRetryEntity(registerPath));
			break;
		}
	}
}
