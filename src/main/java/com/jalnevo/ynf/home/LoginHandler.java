/*
 * Updates the login screen on the UI thread. Messages 1 and 3 close the loading dialog and finish
 * with RESULT_OK. Messages 2 and 5 only close it, 4 also shows a failure toast, and 6 opens it.
 * Other codes are ignored.
 */
package com.jalnevo.ynf.home;

import android.os.Handler;
import android.os.Message;

import com.jalnevo.ynf.R;

/**
 * 登录页消息：1 登录成功，2 登录失败，3 第三方登录成功，4 第三方登录出错，5 取消授权，6 显示加载框
 */
class LoginHandler extends Handler {
	private final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		case 3:
			activity.loadingDialog.dismissLoading();
			activity.setResult(LoginActivity.RESULT_OK);
			activity.finish();
			break;
		case 2:
		case 5:
			activity.loadingDialog.dismissLoading();
			break;
		case 4:
			activity.loadingDialog.dismissLoading();
			activity.showToast(activity.getString(R.string.login_fail));
			break;
		case 6:
			activity.loadingDialog.showLoading();
			break;
		}
	}
}
