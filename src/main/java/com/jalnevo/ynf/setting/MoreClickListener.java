/*
 * Runs the settings screen action for the clicked view when execute() is called. Help, feedback
 * and about-us open screens by implicit action strings, and clear-cache is delegated to the
 * activity. Customer service opens the dialer, check-update sends the version request, and logout
 * goes through a confirm dialog whose OK signs the user out. Other ids do nothing.
 */
package com.jalnevo.ynf.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.app.util.SensorsDataUtil;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.server.HttpServer;
import com.jalnevo.ynf.service.LoginService;

/**
 * 设置页的点击处理（经 addPendingRequest 防重复点击后执行）
 */
class MoreClickListener implements BaseActivity.RetryCallback {
	private final MoreActivity activity;
	private final View view;

	MoreClickListener(MoreActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void execute() {
		switch (view.getId()) {
		case R.id.view_more_help_center: {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.WebActivity");
			// The help page opens in the web activity with refreshing turned off and the
			// buy-notice string as its title.
			intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + "/help");
			intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", activity.getString(R.string.buy_notice));
			intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
			activity.startActivity(intent);
		}
			break;
		case R.id.view_more_feedback: {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.FeedBack");
			activity.startActivity(intent);
		}
			break;
		case R.id.view_more_cache_clean:
			activity.clearCache();
			break;
		case R.id.view_more_about_us: {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.AboutUs");
			activity.startActivity(intent);
		}
			break;
		case R.id.view_more_customerservice: {
			// ACTION_DIAL only fills the number into the dialer; the user still has to place the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + activity.getString(R.string.customerservice_call_number)));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
			break;
		case R.id.view_more_checkupdate:
			// 手动检查更新，已是最新版时要提示
			activity.latestToastShown = true;
			activity.sendRequest(MoreActivity.VERSION_URL, null);
			break;
		case R.id.btn_more_exit_login:
			// The exit dialog is built on the first tap and reused on later taps.
			if (activity.exitDialog == null) {
				activity.exitDialog = activity.createExitDialog();
			}
			if (!activity.isFinishing()) {
				activity.exitDialog.show();
			}
			break;
		case R.id.btn_dialog_cancel:
			activity.exitDialog.dismiss();
			break;
		case R.id.btn_dialog_ok:
			activity.exitDialog.dismiss();
			// Steps run in this order: server logout request, local login data cleared, isLoggedIn
			// set to false, analytics logout, logout button refreshed, then the screen closes.
			HttpServer.loginOut(YNFApplication.INSTANCE.getHeader(),
					activity.getRequestParams(MoreActivity.LOGOUT_URL));
			LoginService.clearLoginInfo(activity.getApplicationContext());
			activity.isLoggedIn = false;
			SensorsDataUtil.logout2(activity);
			activity.refreshLogoutButton();
			activity.finish();
			break;
		case R.id.ibtn_title_back:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
