/*
 * Serializable record of one goods item in an activity: its id, name, image and two prices. The
 * values are stored as given through plain getters and setters.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class GoodsSpreeRelationModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goodsId;
	private String goodsName;
	private String goodsImg;
	/**
	 * Both prices are doubles that read 0.0 until set, and nothing checks one against the other.
	 */
	private double activityPrice;//抢购价
	private double marketPrice;//市场价

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public double getActivityPrice() {
		return activityPrice;
	}

	public void setActivityPrice(double activityPrice) {
		this.activityPrice = activityPrice;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}
}
