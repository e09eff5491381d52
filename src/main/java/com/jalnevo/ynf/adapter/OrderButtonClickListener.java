/*
 * Callback an order row uses to report a button click and its order.
 */
package com.jalnevo.ynf.adapter;

import com.jalnevo.ynf.data.OrderListDataModel;

public interface OrderButtonClickListener {

	/**
	 * 按钮点击事件
	 * @param orderCode 点击项标识
	 */
	void onButtonClick(int orderCode, OrderListDataModel model);
}
