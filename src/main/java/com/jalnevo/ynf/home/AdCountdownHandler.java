/*
 * Ad countdown tick. While countdown exceeds 1, it decrements, redraws and re-posts itself after
 * 1000 ms; otherwise it skips the ad. Starting from 3, ticks show 2, then 1, then skip.
 */
package com.jalnevo.ynf.home;

import android.os.Handler;
import android.os.Message;

/**
 * 启动广告页：每秒倒数一次，数完跳过广告
 */
class AdCountdownHandler extends Handler {
	private final TheSecondAdActivity activity;

	AdCountdownHandler(TheSecondAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.countdown > 1) {
			activity.countdown--;
			activity.showCountdown();
			sendEmptyMessageDelayed(0, 1000);
		} else {
			activity.skipAd();
		}
	}
}
