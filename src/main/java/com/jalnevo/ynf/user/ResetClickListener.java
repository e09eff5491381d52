/*
 * Handles the back and done taps on the reset-password screen, dispatching on the view captured at
 * construction. Done validates the new password and its confirmation, stores it in the activity's
 * pendingPassword, shows the progress dialog and sends the request. ResetPasswordHandler receives
 * the result.
 */
package com.jalnevo.ynf.user;

import android.view.View;

import com.app.util.StringUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 重置密码页的点击：返回、完成（校验两次输入的新密码后提交）
 */
class ResetClickListener implements BaseActivity.RetryCallback {
	private static final String resetPath = "/user/resetpassword/1010000";

	private final ResetPasswordActivity activity;
	private final View view;

	ResetClickListener(ResetPasswordActivity activity, View view) {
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
			String password = activity.newPasswordEdit.getText().toString();
			String confirm = activity.confirmEdit.getText().toString();
			// Only the first field is checked for emptiness and the password rule. The
			// confirmation is compared only after that, so a mismatch is reported last.
			if (StringUtils.isEmpty(password)) {
				activity.showToast(activity.getString(R.string.register_toast_input_password));
				return;
			}
			if (!StringUtils.isValidPassword(password)) {
				activity.showToast(activity.getString(R.string.register_toast_input_pwd_illegally));
				return;
			}
			if (!password.equals(confirm)) {
				activity.showToast("两次输入的密码不一致");
				return;
			}
			activity.pendingPassword = password;
			activity.progressDialog.showLoading();
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + resetPath, activity.getRetryEntity(resetPath));
			break;
		}
	}
}
