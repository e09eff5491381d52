/*
 * Holds one line of the order being confirmed: cart id, goods id, quantity, unit price, and the
 * source, activity and relation keys. goods_source is kept as text, but it can be set from either
 * an int or a String.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class ConfirmOrderParamsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;//购物车id
	private String goods_id;
	/**
	 * A plain int with no bounds check, so zero or negative quantities pass through unchanged.
	 */
	private int goods_number;
	private double shop_price;
	private String goods_source;//0普通，1活动，2关联
	private String activity_id;
	private String relId;

	/**
	 * Stores the decimal text of the number. For example, setGoods_source(1) leaves goods_source
	 * as "1", the same value the String overload would hold.
	 */
	public void setGoods_source(int goods_source) {
		this.goods_source = String.valueOf(goods_source);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public double getShop_price() {
		return shop_price;
	}

	public void setShop_price(double shop_price) {
		this.shop_price = shop_price;
	}

	public String getGoods_source() {
		return goods_source;
	}

	public void setGoods_source(String goods_source) {
		this.goods_source = goods_source;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getRelId() {
		return relId;
	}

	public void setRelId(String relId) {
		this.relId = relId;
	}
}
