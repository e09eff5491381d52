/*
 * Applies old home page load results on the UI thread. It holds the fragment weakly and drops
 * messages once the fragment is gone or detached.
 */
package com.jalnevo.ynf.home;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 首页（旧）的界面消息：1 首页数据加载成功，2 首页数据加载失败，4 商品加载失败
 */
class MessageHandler extends Handler {
	private final WeakReference<HomeFragment> fragmentRef;

	MessageHandler(HomeFragment fragment) {
		fragmentRef = new WeakReference<HomeFragment>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		HomeFragment fragment = fragmentRef.get();
		if (fragment == null || !fragment.isAdded())
			return;
		switch (msg.what) {
		case 1:
			// Data is bound before updateViews redraws from it. The birthday gift dialog follows
			// when the home data reports credit received.
			fragment.bindHomeData();
			fragment.updateViews();
			fragment.pageTracker.dismiss();
			if (fragment.homeData.isCreditRecived()) {
				fragment.createBirthdayGiftDialog().show();
			}
			break;
		case 2:
			fragment.pageTracker.dismiss();
			fragment.refreshView.onRefreshComplete();
			// The network error view replaces the content only when nothing was loaded before, so
			// a failed refresh keeps existing data visible.
			if (!fragment.hasData()) {
				fragment.setNetworkErrorVisible(fragment.rootView, fragment.refreshView, true);
			}
			break;
		case 4:
			fragment.refreshView.onRefreshComplete();
			break;
		default:
			break;
		}
	}
}
