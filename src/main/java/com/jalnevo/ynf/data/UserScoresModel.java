/*
 * Repeats the level fields of UserScoreModel and adds level descriptions and the user's id, name
 * and third-party name. The two classes are unrelated types that only share field names, so a
 * change to one is not carried into the other.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

/**
 * 用户积分model
 */
public class UserScoresModel implements Serializable {
	private String cur_member_level; // 会员等级
	private String cur_member_level_desc; // 会员等级描述
	private String next_member_level; // 下级会员等级
	private String next_member_level_desc; // 下级会员等级描述
	/**
	 * A String, not a number, so callers parse it before any calculation. It is null until set.
	 */
	private String next_member_score; // 升级所需积分
	private String user_id; // 用户id
	private String user_name; // 用户昵称
	private String tb_user_name; // 第三方名字
	/**
	 * The only primitive field here, so it defaults to 0.0 while the eight String fields start
	 * null.
	 */
	private double level_ratio; // 当前等级距离下级会员的百分比

	public String getCur_member_level() {
		return cur_member_level;
	}

	public void setCur_member_level(String cur_member_level) {
		this.cur_member_level = cur_member_level;
	}

	public String getCur_member_level_desc() {
		return cur_member_level_desc;
	}

	public void setCur_member_level_desc(String cur_member_level_desc) {
		this.cur_member_level_desc = cur_member_level_desc;
	}

	public String getNext_member_level() {
		return next_member_level;
	}

	public void setNext_member_level(String next_member_level) {
		this.next_member_level = next_member_level;
	}

	public String getNext_member_level_desc() {
		return next_member_level_desc;
	}

	public void setNext_member_level_desc(String next_member_level_desc) {
		this.next_member_level_desc = next_member_level_desc;
	}

	public String getNext_member_score() {
		return next_member_score;
	}

	public void setNext_member_score(String next_member_score) {
		this.next_member_score = next_member_score;
	}


	/**
	 * The accessors do not follow field order: the pair for user_name comes last, after
	 * level_ratio.
	 */
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTb_user_name() {
		return tb_user_name;
	}

	public void setTb_user_name(String tb_user_name) {
		this.tb_user_name = tb_user_name;
	}

	public double getLevel_ratio() {
		return level_ratio;
	}

	public void setLevel_ratio(double level_ratio) {
		this.level_ratio = level_ratio;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

}
