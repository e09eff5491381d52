/*
 * Serializable snapshot of a shopping cart: a list of GoodsModel items and a separately stored
 * total count.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingTrolleyDataModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<GoodsModel> goodsList = new ArrayList<GoodsModel>();
	/**
	 * Set independently of goodsList, so nothing sums the items. For example, two list entries can
	 * sit beside a total of 5.
	 */
	private int totalAmount;//总件数

	public List<GoodsModel> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<GoodsModel> goodsList) {
		this.goodsList = goodsList;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}
}
