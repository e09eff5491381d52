/*
 * Forwards a banner item click, with its adapter view and position, to the home fragment's
 * onAdItemClick, which handles each ad type.
 */
package com.jalnevo.ynf.home;

import android.view.View;
import android.widget.AdapterView;

/**
 * 首页（旧）轮播广告的点击：按广告类型跳转
 */
class AdItemClickListener implements AdapterView.OnItemClickListener {
	private final HomeFragment fragment;

	AdItemClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.onAdItemClick(parent, position);
	}
}
