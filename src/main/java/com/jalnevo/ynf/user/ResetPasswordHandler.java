/*
 * Hides the progress dialog for any message. Code 1 sets RESULT_OK and finishes, which delivers
 * the result to the forgotten-password screen that started this screen with request code 1. Code 2
 * does nothing more.
 */
package com.jalnevo.ynf.user;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 重置密码结果：成功则返回上一页（忘记密码页随之关闭），失败只收起加载框
 */
class ResetPasswordHandler extends Handler {
	private final ResetPasswordActivity activity;

	ResetPasswordHandler(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressDialog.hideLoading();
		switch (msg.what) {
		case 1:
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			break;
		case 2:
			break;
		}
	}
}
