/*
 * Opens goods for the tapped skin-type entry by passing first-level category 2 and the tapped list
 * position to ClassifyFragment.
 */
package com.jalnevo.ynf.home;

import android.view.View;
import android.widget.AdapterView;

/**
 * 分类页“按肤质”列表的点击：打开肤质分类（一级分类 2）下第 position 个子分类的商品
 */
class SkinItemClickListener implements AdapterView.OnItemClickListener {
	private final ClassifyFragment fragment;

	SkinItemClickListener(ClassifyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.openCategoryGoods(2, position);
	}
}
