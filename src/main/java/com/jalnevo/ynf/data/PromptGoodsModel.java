/*
 * Serializable goods summary with an id, an image string and a shop price. Two getters differing
 * only in case expose the same id.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class PromptGoodsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_img;
	private double shop_price;

	public String getGoods_id() {
		return goods_id;
	}

	/**
	 * Returns the same goods_id field as getGoods_id; the two names differ only in the capital I,
	 * so either spelling reads one value.
	 */
	public String getGoods_Id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public double getShop_price() {
		return shop_price;
	}

	public void setShop_price(double shop_price) {
		this.shop_price = shop_price;
	}
}
