/*
 * Holds a user's current and next member level, the progress toward the next level, and the points
 * it needs.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

// 用户积分
public class UserScoreModel implements Serializable {
	private String cur_member_level; // 当前会员等级
	private String next_member_level; // 下级会员等级
	/**
	 * A double whose scale is not fixed here, so the producer and the reader must agree whether
	 * halfway reads as 0.5 or 50.
	 */
	private double level_ratio; // 当前等级距离下级会员的百分比
	/**
	 * Kept as a String while level_ratio is numeric, so arithmetic on it needs a parse first.
	 */
	private String next_member_score; // 升级所需积分
	
	public String getCur_member_level() {
		return cur_member_level;
	}

	public void setCur_member_level(String cur_member_level) {
		this.cur_member_level = cur_member_level;
	}

	public String getNext_member_level() {
		return next_member_level;
	}

	public void setNext_member_level(String next_member_level) {
		this.next_member_level = next_member_level;
	}

	public double getLevel_ratio() {
		return level_ratio;
	}

	public void setLevel_ratio(double level_ratio) {
		this.level_ratio = level_ratio;
	}

	public String getNext_member_score() {
		return next_member_score;
	}

	public void setNext_member_score(String next_member_score) {
		this.next_member_score = next_member_score;
	}
		
}
