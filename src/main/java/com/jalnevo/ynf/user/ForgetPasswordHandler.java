/*
 * Reacts to result codes for the forgotten-password screen by changing the activity's loading
 * dialog, resend button and countdown field. Code 1 passes the activity's mobile and verifyCode to
 * ResetPasswordActivity as extras and starts it with request code 1. Codes 2 and 3 only hide the
 * loading dialog.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalnevo.ynf.R;

/**
 * 忘记密码页消息：1 验证码正确，去重置密码；2 请求失败；3 验证码已发送；4 重发倒计时
 */
class ForgetPasswordHandler extends Handler {
	private final ForgetPasswordActivity activity;

	ForgetPasswordHandler(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.loadingDialog.hideLoading();
			Intent intent = new Intent(activity, ResetPasswordActivity.class);
			intent.putExtra("RESET_PASSWORD_MOBILE", activity.mobile);
			intent.putExtra("RESET_VERIFICATION_CODE", activity.verifyCode);
			activity.startActivityForResult(intent, 1);
			break;
		case 2:
		case 3:
			activity.loadingDialog.hideLoading();
			break;
		case 4:
			// Code 4 posts itself again every 1000 ms while countdownSeconds is positive. Starting
			// at 3, the button shows 3, 2 and 1, and the fourth message enables it again with the
			// plain resend text.
			if (activity.countdownSeconds <= 0) {
				activity.resendButton.setEnabled(true);
				activity.resendButton.setText(activity.getString(R.string.register_verification_code_resend));
			} else {
				activity.resendButton.setEnabled(false);
				// The count is joined to an empty string so that the format argument is a String.
				activity.resendButton.setText(activity.getString(R.string.register_verification_code_resend_time, "" + activity.countdownSeconds));
				activity.countdownSeconds--;
				sendEmptyMessageDelayed(4, 1000);
			}
			break;
		}
	}
}
