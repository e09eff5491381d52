/*
 * Handles the third-party profile fetched after authorization. On status 200 with data, it copies
 * the nickname, avatar URL and gender into LoginActivity, then posts a union-login request with
 * the uid, access token and platform code. Any other status or a null map sends message 4 to the
 * handler.
 */
package com.jalnevo.ynf.home;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.jalnevo.ynf.base.YNFApplication;

import java.util.Map;

/**
 * 第三方用户资料：记下昵称、头像、性别，再向服务器做关联登录
 */
class PlatformInfoListener implements SocializeListeners.UMDataListener {
	private static final String unionLoginPath = "/user/unionlogin";

	private final LoginActivity activity;
	private final SHARE_MEDIA platform;
	private final String uid;

	PlatformInfoListener(LoginActivity activity, SHARE_MEDIA platform, String uid) {
		this.activity = activity;
		this.platform = platform;
		this.uid = uid;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		if (status != 200 || info == null) {
			activity.handler.sendEmptyMessage(4);
			return;
		}
		activity.setNickName(String.valueOf(info.get("screen_name")));
		activity.setIconUrl(String.valueOf(info.get("profile_image_url")));
		Object gender = info.get("gender");
		// Gender is passed only when the map holds an Integer; any other type, or no value, passes
		// null.
		activity.setSexFromSocialType(gender instanceof Integer ? (Integer) gender : null);
		Object token = info.get("access_token");
		// A missing access token is sent as an empty string rather than null.
		activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + unionLoginPath,
				activity.buildThirdPartyParams(uid, token != null ? token.toString() : "", activity.platformCode(platform)));
	}
}
