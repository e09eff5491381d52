/*
 * Serializable summary of a goods item: its id, name, image and shop price. The snake_case
 * accessor names mirror the fields, for example getGoods_name.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class MatchPriceGoodsRelationModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String goods_name;
	private String goods_img;
	/**
	 * A double that reads 0.0 until set, so an unset price cannot be told apart from a real zero.
	 */
	private double shop_price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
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
