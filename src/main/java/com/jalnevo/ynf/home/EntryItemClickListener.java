/*
 * Quick-entry taps take the same onAdItemClick path as banner taps, with the entry grid as parent,
 * so entries are handled as ads.
 */
package com.jalnevo.ynf.home;

import android.view.View;
import android.widget.AdapterView;

/**
 * 首页（旧）快速入口的点击：入口也是广告（AdDataModel），按广告类型跳转
 */
class EntryItemClickListener implements AdapterView.OnItemClickListener {
	private final HomeFragment fragment;

	EntryItemClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.onAdItemClick(parent, position);
	}
}
