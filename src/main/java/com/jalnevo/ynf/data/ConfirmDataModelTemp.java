/*
 * Keeps only one boolean per goods item from a recalculated order: whether credit may be applied
 * to it.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfirmDataModelTemp implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so getGoodsList returns null only if setGoodsList was given null.
	 */
	private List<GoodsModelTemp> goodsList = new ArrayList<GoodsModelTemp>();

	/**
	 * 重新计算订单时返回的商品，只取是否可用积分抵扣
	 */
	public static class GoodsModelTemp implements Serializable {

		private static final long serialVersionUID = 1L;

		private boolean is_allow_credit;

		public boolean isIs_allow_credit() {
			return is_allow_credit;
		}

		public void setIs_allow_credit(boolean is_allow_credit) {
			this.is_allow_credit = is_allow_credit;
		}
	}

	public List<GoodsModelTemp> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<GoodsModelTemp> goodsList) {
		this.goodsList = goodsList;
	}
}
