/*
 * Refund callback from OrderGoodsAdapter on the order detail screen. It stores the tapped goods in
 * activity.goodsModel, which the refund dialog's OK listener later puts in its intent. It then
 * opens dialog 4 with the goods status in a Bundle under "status".
 */
package com.jalnevo.ynf.order;

import android.os.Bundle;

import com.jalnevo.ynf.adapter.OrderGoodsAdapter;
import com.jalnevo.ynf.data.GoodsModel;

/**
 * 订单详情：点商品的“退货”，记下该商品并弹出退货对话框
 */
class OrderGoodsCallback implements OrderGoodsAdapter.Callback {
	private static final int dialogRefund = 4;

	private final OrderDetailActivity activity;

	OrderGoodsCallback(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onRefund(GoodsModel goods, int position) {
		activity.goodsModel = goods;
		Bundle args = new Bundle();
		args.putString("status", goods.getStatus());
		// A dialog is not shown for an activity that is finishing, but goodsModel is still
		// updated.
		if (!activity.isFinishing()) {
			activity.showDialog(dialogRefund, args);
		}
	}
}
