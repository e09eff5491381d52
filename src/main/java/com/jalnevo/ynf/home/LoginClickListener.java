/*
 * Runs a login-screen click, chosen by the clicked view's id, as a RetryCallback whose work
 * happens in execute. Back finishes the screen. Register and forgot-password open their screens
 * for a result. The login button validates input and sends the login request.
 */
package com.jalnevo.ynf.home;

import android.content.Intent;
import android.view.View;

import com.app.util.StringUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.user.ForgetPasswordActivity;
import com.jalnevo.ynf.user.RegisterActivity;

/**
 * 登录页的点击：返回、注册、忘记密码、登录
 */
class LoginClickListener implements BaseActivity.RetryCallback {
	private static final String loginPath = "/user/login";

	private final LoginActivity activity;
	private final View view;

	LoginClickListener(LoginActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void execute() {
		switch (view.getId()) {
		case R.id.ibtn_title_back:
			activity.finish();
			break;
		case R.id.btn_title_right_2:
			// Request codes 1 and 2 let the activity tell a return from register apart from one
			// from forgot-password.
			activity.startActivityForResult(new Intent(activity, RegisterActivity.class), 1);
			break;
		case R.id.btn_login_forget_password:
			activity.startActivityForResult(new Intent(activity, ForgetPasswordActivity.class), 2);
			break;
		case R.id.btn_login_login:
			// While a login is in progress, repeat taps send nothing.
			if (activity.loggingIn) {
				return;
			}
			// An empty name or password shows its toast and sends no request.
			if (StringUtils.isEmpty(activity.nameEdit.getText().toString())) {
				activity.showToast(activity.getString(R.string.register_toast_input_name));
				return;
			}
			if (StringUtils.isEmpty(activity.passwordEdit.getText().toString())) {
				activity.showToast(activity.getString(R.string.register_toast_input_password));
				return;
			}
			// The flag is set and the loading dialog shown before sending, so a fast second tap is
			// blocked.
			activity.loggingIn = true;
			activity.loadingDialog.showLoading();
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + loginPath, activity.getRetryEntity(loginPath));
			break;
		}
	}
}
