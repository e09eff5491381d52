/*
 * Describes a goods item's commodity facts as Strings only: name, serial number, article number,
 * brand, durability period and shop price.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class GoodsCommodityModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goodsName;
	private String goodsSn;
	private String artNo;//货号
	private String brandName;
	/**
	 * Text rather than a number, so months must be parsed before any date arithmetic.
	 */
	private String durabilityPeriod;//保质期(月)
	/**
	 * Unlike the double shop_price in other models, this price is text and must be parsed before
	 * any calculation.
	 */
	private String shopPrice;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsSn() {
		return goodsSn;
	}

	public void setGoodsSn(String goodsSn) {
		this.goodsSn = goodsSn;
	}

	public String getArtNo() {
		return artNo;
	}

	public void setArtNo(String artNo) {
		this.artNo = artNo;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getDurabilityPeriod() {
		return durabilityPeriod;
	}

	public void setDurabilityPeriod(String durabilityPeriod) {
		this.durabilityPeriod = durabilityPeriod;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}
}
