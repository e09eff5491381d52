/*
 * Opens goods detail by implicit action for a tapped row. The id of the adapter item at that
 * position is passed under jump_to_goods_detail_goods_id.
 */
package com.jalnevo.ynf.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 首页（旧）商品列表的点击：打开商品详情
 */
class GoodsItemClickListener implements AdapterView.OnItemClickListener {
	private final HomeFragment fragment;

	GoodsItemClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent("android.intent.action.GoodsDetail");
		intent.putExtra("jump_to_goods_detail_goods_id", fragment.goodsAdapter.getItemAt(position).getId());
		fragment.startActivity(intent);
	}
}
