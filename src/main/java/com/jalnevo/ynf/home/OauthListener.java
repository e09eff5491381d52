/*
 * Handles a third-party authorization result for LoginActivity. A non-empty uid moves on to
 * fetching that platform's user profile. A null bundle, a missing uid or an error sends message 4
 * to the activity's handler, and a cancel sends message 5.
 */
package com.jalnevo.ynf.home;

import android.os.Bundle;

import com.app.util.StringUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * 第三方授权结果：拿到 uid 后再取该平台的用户资料
 */
class OauthListener implements SocializeListeners.UMAuthListener {
	private final LoginActivity activity;
	private final SHARE_MEDIA platform;

	OauthListener(LoginActivity activity, SHARE_MEDIA platform) {
		this.activity = activity;
		this.platform = platform;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		String uid = value != null ? value.getString("uid") : null;
		if (!StringUtils.isEmpty(uid)) {
			// Uses the platform stored at construction rather than the callback's argument, so the
			// profile is fetched for the platform this listener was created for.
			activity.fetchPlatformInfo(this.platform, uid);
		} else {
			activity.handler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		activity.handler.sendEmptyMessage(4);
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		activity.handler.sendEmptyMessage(5);
	}
}
