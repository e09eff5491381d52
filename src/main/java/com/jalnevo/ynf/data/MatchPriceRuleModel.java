/*
 * Describes one match-price rule: its status text, title, numeric state, rebate and amount, plus
 * the goods linked to it. Values are only stored and returned.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchPriceRuleModel implements Serializable {
	private String actStatus;
	private String title;
	/**
	 * A boxed Long, so it stays null until set; unboxing getState() into a long before that throws
	 * NullPointerException.
	 */
	private Long state;
	private double rebate_money;
	private double amount;

	public String getActStatus() {
		return actStatus;
	}
	public void setActStatus(String actStatus) {
		this.actStatus = actStatus;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Long getState() {
		return state;
	}
	public void setState(Long state) {
		this.state = state;
	}
	public double getRebate_money() {
		return rebate_money;
	}
	public void setRebate_money(double rebate_money) {
		this.rebate_money = rebate_money;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	private String id;
	/**
	 * Starts empty, so the getter is non-null until the setter stores null; the setter keeps the
	 * caller's list reference.
	 */
	private List<MatchPriceGoodsRelationModel> goodsList = new ArrayList<MatchPriceGoodsRelationModel>();
	public List<MatchPriceGoodsRelationModel> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(List<MatchPriceGoodsRelationModel> goodsList) {
		this.goodsList = goodsList;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	

}
