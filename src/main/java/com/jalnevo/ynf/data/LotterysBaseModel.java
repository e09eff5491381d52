/*
 * Holds the fields shared by lottery list items and, through LotteryDetailModel, by the detail
 * view. Values are stored exactly as received, with no range checks. The int status is the single
 * value that the subclass's started and ended predicates compare against.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

/**
 * 夺宝活动列表item模型
 */
public class LotterysBaseModel implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Record id, kept separate from lottery_id; neither is derived from the other here.
	 */
	private String id;
	/**
	 * 是否中奖 0未中奖 1中奖
	 */
	private int lottery_result;
	
	private String lottery_id;
	/**
	 * Stored unchecked; the subclass treats 0, 1, 2 and 3 as its known codes.
	 */
	private int status;
	private String lottery_img;
	/**
	 * 活动标题
	 */
	private String prize_name;
	/**
	 * 市场价
	 */
	private double market_price;
	/**
	 * 活动价
	 */
	private double lottery_price;
	/**
	 * 奖品数量
	 */
	private int prize_number;
	/**
	 * 参与人数
	 */
	private int pcp_number;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**是否中奖*/
	public boolean hasWinning(){
		// Only lottery_result == 1 counts as a win; 0, the default, and any other value return
		// false.
		return lottery_result == 1;
	}

	public int getLottery_result() {
		return lottery_result;
	}

	public void setLottery_result(int lottery_result) {
		this.lottery_result = lottery_result;
	}

	public String getPrize_name() {
		return prize_name;
	}

	public void setPrize_name(String prize_name) {
		this.prize_name = prize_name;
	}

	public double getMarket_price() {
		return market_price;
	}

	public void setMarket_price(double market_price) {
		this.market_price = market_price;
	}

	public double getLottery_price() {
		return lottery_price;
	}

	public void setLottery_price(double lottery_price) {
		this.lottery_price = lottery_price;
	}

	public int getPrize_number() {
		return prize_number;
	}

	public void setPrize_number(int prize_number) {
		this.prize_number = prize_number;
	}

	public int getPcp_number() {
		return pcp_number;
	}

	public void setPcp_number(int pcp_number) {
		this.pcp_number = pcp_number;
	}

	public String getLottery_img() {
		return lottery_img;
	}

	public void setLottery_img(String lottery_img) {
		this.lottery_img = lottery_img;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLottery_id() {
		return lottery_id;
	}

	public void setLottery_id(String lottery_id) {
		this.lottery_id = lottery_id;
	}
	
}
