/*
 * Opens goods for the tapped efficacy sub-category by passing top-level index 1, the slot
 * ClassifyHandler fills efficyList from, together with the row position.
 */
package com.jalnevo.ynf.home;

import android.view.View;
import android.widget.AdapterView;

/**
 * 分类页“按功效”列表的点击：打开功效分类（一级分类 1）下第 position 个子分类的商品
 */
class EfficyItemClickListener implements AdapterView.OnItemClickListener {
	private final ClassifyFragment fragment;

	EfficyItemClickListener(ClassifyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.openCategoryGoods(1, position);
	}
}
