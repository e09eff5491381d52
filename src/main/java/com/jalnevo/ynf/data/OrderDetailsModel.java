/*
 * Serializable line of an order: the cart entry and goods it came from, a quantity, three money
 * figures, a gift marker, a source string, and activity and relation ids. Every value is stored
 * exactly as set. No method computes one field from another, so the figures stay consistent only
 * if the code filling them keeps them so.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class OrderDetailsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String shoppingcart_id;
	private String goods_id;
	private String goods_name;
	/**
	 * The quantity is an int that reads 0 until set, and negative values are not rejected.
	 */
	private int goods_number;
	private double shop_price;
	private double market_price;
	/**
	 * The amount is stored on its own, not recomputed from goods_number times shop_price. For
	 * example, 2 items at 9.9 do not produce 19.8 here; the total must already arrive set.
	 */
	private double goods_amount;
	/**
	 * An int marker that reads 0 until set; its codes are not defined in this class.
	 */
	private int is_gift;
	private String goods_source;
	private String activity_id;
	/**
	 * Like activity_id, this stays null when the line has no related record set.
	 */
	private String relId;

	public String getShoppingcart_id() {
		return shoppingcart_id;
	}

	public void setShoppingcart_id(String shoppingcart_id) {
		this.shoppingcart_id = shoppingcart_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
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

	public double getMarket_price() {
		return market_price;
	}

	public void setMarket_price(double market_price) {
		this.market_price = market_price;
	}

	public double getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(double goods_amount) {
		this.goods_amount = goods_amount;
	}

	public int getIs_gift() {
		return is_gift;
	}

	public void setIs_gift(int is_gift) {
		this.is_gift = is_gift;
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
