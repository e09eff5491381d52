/*
 * Handles registration-commit messages for RegisterCommitActivity and hides the progress dialog
 * first for every code, including each countdown tick. Code 1 returns userWithCoupon under
 * Register.EXTRA_COUPON_INFO with RESULT_OK and finishes. Code 3 disables resend and starts the
 * code-4 countdown.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalnevo.ynf.R;

/**
 * 注册验证码页消息：1 注册成功（带优惠券信息返回），2 失败，3 开始重发倒计时，4 倒计时一秒
 */
class RegisterCommitHandler extends Handler {
	private final RegisterCommitActivity activity;

	RegisterCommitHandler(RegisterCommitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressDialog.hideLoading();
		switch (msg.what) {
		case 1:
			Intent intent = new Intent();
			intent.putExtra(Register.EXTRA_COUPON_INFO, activity.userWithCoupon);
			activity.setResult(RegisterCommitActivity.RESULT_OK, intent);
			activity.finish();
			break;
		case 2:
			break;
		case 3:
			activity.resendButton.setEnabled(false);
			// Removing pending code-4 messages first keeps a single countdown chain, so a second
			// send does not make the count drop twice per second.
			removeMessages(4);
			sendEmptyMessage(4);
			break;
		case 4:
			removeMessages(4);
			if (activity.countdown <= 0) {
				activity.resendButton.setEnabled(true);
				activity.resendButton.setText(activity.getString(R.string.register_verification_code_resend));
			} else {
				activity.resendButton.setEnabled(false);
				activity.resendButton.setText(activity.getString(R.string.register_verification_code_resend_time, activity.countdown));
				activity.countdown--;
				sendEmptyMessageDelayed(4, 1000);
			}
			break;
		}
	}
}
