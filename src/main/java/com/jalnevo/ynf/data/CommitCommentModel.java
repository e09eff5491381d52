/*
 * Carries one review to be submitted: the goods and order-detail ids it belongs to, its text, and
 * two double scores. Each field is filled separately through its setter, and nothing here checks
 * that the ids are present or that the scores fall in any range.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class CommitCommentModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String order_detail_id;
	private String content;
	/**
	 * Defaults to 0.0, so a score that was never set looks the same as a real zero.
	 */
	private double goodsScore;
	private double smellScore;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getOrder_detail_id() {
		return order_detail_id;
	}

	public void setOrder_detail_id(String order_detail_id) {
		this.order_detail_id = order_detail_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public double getGoodsScore() {
		return goodsScore;
	}

	public void setGoodsScore(double goodsScore) {
		this.goodsScore = goodsScore;
	}

	public double getSmellScore() {
		return smellScore;
	}

	public void setSmellScore(double smellScore) {
		this.smellScore = smellScore;
	}
}
