/*
 * Carries one membership right or activity entry, with every field held as a String, including the
 * dates, codes and the multiplier. Nothing is parsed or checked here. begin_date and end_date are
 * never compared, and need_recive and recived are not tied to each other, so any logic that uses
 * them must convert and validate the text itself. toString lists all twenty fields in declaration
 * order.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class RightModel implements Serializable {
	/**
	 * Shares its description with image, yet they are separate fields and neither setter touches
	 * the other.
	 */
	private String ad_type_dynamic; // 活动滚动图
	/**
	 * Kept as raw text. Comparing two of these strings orders the dates correctly only if both use
	 * one fixed-width format.
	 */
	private String begin_date; // 活动开始时间
	private String createtime; // 非必须
	private String createuser; // 非必须
	private String default_member_level; // 非必须
	private String end_date; // 活动结束时间
	/**
	 * Nothing here enforces uniqueness. equals and hashCode are not overridden, so two instances
	 * with the same id are still distinct keys in sets and maps.
	 */
	private String id; // 唯一性id
	private String image; // 活动滚动图
	private String lastupdatetime; // 非必须
	private String lastupdateuser; // 非必须
	/**
	 * The codes are text, so compare them with equals against a string such as "1", not against an
	 * int. Null means the field was never set.
	 */
	private String need_recive; // 是否需要领取，1需要领取，2 非领取
	private String prize_id; // 非必须
	private String prize_type; // 非必须
	/**
	 * Its codes differ from those of need_recive: here 0 is the negative case, where need_recive
	 * uses 2.
	 */
	private String recived; // 是否领取; 1已领取，0 非已领取或无需领取
	private String remark; // 非必须
	private String rights_name; // 活动名
	private String rights_rule; // 活动规则
	private String rights_type; // 非必须
	/**
	 * A multiplier held as a String, so using it in arithmetic needs a number parse, which fails
	 * on null or non-numeric text.
	 */
	private String score_multiple; // 非必须
	private String suit_member_level; // 非必须

	public String getAd_type_dynamic() {
		return ad_type_dynamic;
	}

	public void setAd_type_dynamic(String ad_type_dynamic) {
		this.ad_type_dynamic = ad_type_dynamic;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreateuser() {
		return createuser;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

	public String getDefault_member_level() {
		return default_member_level;
	}

	public void setDefault_member_level(String default_member_level) {
		this.default_member_level = default_member_level;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLastupdatetime() {
		return lastupdatetime;
	}

	public void setLastupdatetime(String lastupdatetime) {
		this.lastupdatetime = lastupdatetime;
	}

	public String getLastupdateuser() {
		return lastupdateuser;
	}

	public void setLastupdateuser(String lastupdateuser) {
		this.lastupdateuser = lastupdateuser;
	}

	public String getNeed_recive() {
		return need_recive;
	}

	public void setNeed_recive(String need_recive) {
		this.need_recive = need_recive;
	}

	public String getPrize_id() {
		return prize_id;
	}

	public void setPrize_id(String prize_id) {
		this.prize_id = prize_id;
	}

	public String getPrize_type() {
		return prize_type;
	}

	public void setPrize_type(String prize_type) {
		this.prize_type = prize_type;
	}

	public String getRecived() {
		return recived;
	}

	public void setRecived(String recived) {
		this.recived = recived;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRights_name() {
		return rights_name;
	}

	public void setRights_name(String rights_name) {
		this.rights_name = rights_name;
	}

	public String getRights_rule() {
		return rights_rule;
	}

	public void setRights_rule(String rights_rule) {
		this.rights_rule = rights_rule;
	}

	public String getRights_type() {
		return rights_type;
	}

	public void setRights_type(String rights_type) {
		this.rights_type = rights_type;
	}

	public String getScore_multiple() {
		return score_multiple;
	}

	public void setScore_multiple(String score_multiple) {
		this.score_multiple = score_multiple;
	}

	public String getSuit_member_level() {
		return suit_member_level;
	}

	public void setSuit_member_level(String suit_member_level) {
		this.suit_member_level = suit_member_level;
	}

	/**
	 * Prints "null" for each unset field rather than leaving it out.
	 */
	@Override
	public String toString() {
		return "RightModel{" +
				"ad_type_dynamic='" + ad_type_dynamic + '\'' +
				", begin_date='" + begin_date + '\'' +
				", createtime='" + createtime + '\'' +
				", createuser='" + createuser + '\'' +
				", default_member_level='" + default_member_level + '\'' +
				", end_date='" + end_date + '\'' +
				", id='" + id + '\'' +
				", image='" + image + '\'' +
				", lastupdatetime='" + lastupdatetime + '\'' +
				", lastupdateuser='" + lastupdateuser + '\'' +
				", need_recive='" + need_recive + '\'' +
				", prize_id='" + prize_id + '\'' +
				", prize_type='" + prize_type + '\'' +
				", recived='" + recived + '\'' +
				", remark='" + remark + '\'' +
				", rights_name='" + rights_name + '\'' +
				", rights_rule='" + rights_rule + '\'' +
				", rights_type='" + rights_type + '\'' +
				", score_multiple='" + score_multiple + '\'' +
				", suit_member_level='" + suit_member_level + '\'' +
				'}';
	}
}
