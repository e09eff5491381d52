/*
 * Serializable holder for a goods item shown in chat: id, name, image URL, shop price and market
 * price.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class ChatGoodsdetailModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String imageurl;
	/**
	 * Prices are doubles and default to 0.0 when unset; binary rounding means 0.1 + 0.2 is
	 * 0.30000000000000004, so exact display needs formatting.
	 */
	private double shopprice;
	private double market_price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public double getShopprice() {
		return shopprice;
	}

	public void setShopprice(double shopprice) {
		this.shopprice = shopprice;
	}

	public double getMarket_price() {
		return market_price;
	}

	public void setMarket_price(double market_price) {
		this.market_price = market_price;
	}
}
