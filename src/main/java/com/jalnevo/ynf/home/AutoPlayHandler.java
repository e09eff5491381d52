/*
 * Moves the old home banner on message 1. It holds the fragment weakly, so queued messages do not
 * keep it alive. arg1 of 1 moves by -1 and 2 moves by 1. Other values, a gone fragment or a null
 * gallery are ignored.
 */
package com.jalnevo.ynf.home;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 首页（旧）轮播广告自动翻页：消息 1，arg1 为方向（1 向左翻到下一页，2 向右翻回上一页）
 */
class AutoPlayHandler extends Handler {
	private final WeakReference<HomeFragment> fragmentRef;

	AutoPlayHandler(HomeFragment fragment) {
		fragmentRef = new WeakReference<HomeFragment>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		HomeFragment fragment = fragmentRef.get();
		if (fragment == null || fragment.adGallery == null || msg.what != 1)
			return;
		if (msg.arg1 == 1) {
			fragment.adGallery.moveBy(-1);
		} else if (msg.arg1 == 2) {
			fragment.adGallery.moveBy(1);
		}
	}
}
