/*
 * Wraps one lottery code string. It is set through the one-argument constructor or the setter, and
 * the no-argument constructor leaves it null.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class LotteryCodeModel implements Serializable {
	
	public LotteryCodeModel() {
		
	}
	
	public LotteryCodeModel(String lottery_code) {
		this.lottery_code = lottery_code;
	}
	/**
	 * 夺宝码
	 */
	private String lottery_code;

	public String getLottery_code() {
		return lottery_code;
	}

	public void setLottery_code(String lottery_code) {
		this.lottery_code = lottery_code;
	}
	
}
