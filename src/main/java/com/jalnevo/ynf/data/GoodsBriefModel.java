/*
 * Holds the short form of a goods item: id, name, image, price, stock, purchase limit, sale state
 * and watermark image.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class GoodsBriefModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String goods_name;
	private String goods_img;
	private double shop_price;
	private int stock_number;
	/**
	 * A plain int that defaults to 0 when absent; no method here compares it with stock_number.
	 */
	private int restrict_purchase_num;
	/**
	 * Unlike the int in GoodsBaseModel, this sale state is a String, so it must be checked with
	 * equals("1") and similar.
	 */
	private String is_on_sale;//0下架，1在售，2即将开售
	private String watermarkUrl;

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

	public int getStock_number() {
		return stock_number;
	}

	public void setStock_number(int stock_number) {
		this.stock_number = stock_number;
	}

	public int getRestrict_purchase_num() {
		return restrict_purchase_num;
	}

	public void setRestrict_purchase_num(int restrict_purchase_num) {
		this.restrict_purchase_num = restrict_purchase_num;
	}

	public String getIs_on_sale() {
		return is_on_sale;
	}

	public void setIs_on_sale(String is_on_sale) {
		this.is_on_sale = is_on_sale;
	}

	public String getWatermarkUrl() {
		return watermarkUrl;
	}

	public void setWatermarkUrl(String watermarkUrl) {
		this.watermarkUrl = watermarkUrl;
	}
}
