/*
 * On message 1, the splash screen moves on through navigateNext unless it is already finishing, so
 * a late message does nothing.
 */
package com.jalnevo.ynf.home;

import android.os.Handler;
import android.os.Message;

/**
 * 启动页：停留时间到后进入下一页（广告/引导/首页）
 */
class LoadingHandler extends Handler {
	private final LoadingActivity activity;

	LoadingHandler(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && !activity.isFinishing()) {
			activity.navigateNext();
		}
	}
}
