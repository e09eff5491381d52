/*
 * Holds a user's personal summary: order counters for several states, coupon and lottery values,
 * an order value, a commission amount, points and a commission-user flag. The constructor sets all
 * eleven String fields to "", so their getters return "" rather than null unless a setter is given
 * null. The two doubles start at 0.0.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;

/**
 * 获取用户所有详细信息
 */
public class PersonalDetailResponse implements Serializable {
	
	private static final long serialVersionUID = -1L;
	/**
	 * The counters are strings. Integer.parseInt("") throws NumberFormatException, so check for
	 * the "" default before parsing any counter.
	 */
	private String WFC;//待评价个数
	private String WFD;//待发货个数
	private String lottery;
	private String couponNum;
	/**
	 * A double that the constructor does not touch, so it starts at 0.0.
	 */
	private double commissionAmount;//佣金
	private String order;
	private String isCommissionUser;//是否是佣金用户0：true，1：false
	private String CCS;//已取消个数
	/**
	 * A double here, so it cannot be used directly where a long points value is expected.
	 */
	private double points;
	private String WFP;//待付款个数
	private String coupon;
	private String WFR;//待收货个数
	private String REF;//退款个数

	/**
	 * Setting every String field to "" means toString and callers never see null, as long as no
	 * setter is given null.
	 */
	public PersonalDetailResponse() {
		WFC = "";
		WFD = "";
		lottery = "";
		couponNum = "";
		order = "";
		isCommissionUser = "";
		CCS = "";
		WFP = "";
		coupon = "";
		WFR = "";
		REF = "";
	}

	/**
	 * JavaBeans keeps a property name unchanged when its first two letters are capitals. getWFC
	 * therefore maps to WFC, matching the field, while getLottery maps to lottery.
	 */
	public String getWFC() {
		return WFC;
	}
	public void setWFC(String waitForComment) {
		WFC = waitForComment;
	}
	public String getWFD() {
		return WFD;
	}
	public void setWFD(String waitForDelivery) {
		WFD = waitForDelivery;
	}
	public String getLottery() {
		return lottery;
	}
	public void setLottery(String lottery) {
		this.lottery = lottery;
	}
	public String getCouponNum() {
		return couponNum;
	}
	public void setCouponNum(String couponNum) {
		this.couponNum = couponNum;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getIsCommissionUser() {
		return isCommissionUser;
	}
	public void setIsCommissionUser(String isCommissionUser) {
		this.isCommissionUser = isCommissionUser;
	}
	public String getCCS() {
		return CCS;
	}
	public void setCCS(String canceledCount) {
		CCS = canceledCount;
	}
	public String getWFP() {
		return WFP;
	}
	public void setWFP(String waitForPayment) {
		WFP = waitForPayment;
	}
	public String getCoupon() {
		return coupon;
	}
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
	public String getWFR() {
		return WFR;
	}
	public void setWFR(String waitForReceive) {
		WFR = waitForReceive;
	}
	public String getREF() {
		return REF;
	}
	public void setREF(String refund) {
		REF = refund;
	}

	/**
	 * Prints all thirteen fields, with the two doubles in Java's default form, such as 0.0.
	 */
	@Override
	public String toString() {
		return "PersonalDetailResponse{" +
				"WFC='" + WFC + '\'' +
				", WFD='" + WFD + '\'' +
				", lottery='" + lottery + '\'' +
				", couponNum='" + couponNum + '\'' +
				", commissionAmount=" + commissionAmount +
				", order='" + order + '\'' +
				", isCommissionUser='" + isCommissionUser + '\'' +
				", CCS='" + CCS + '\'' +
				", points=" + points +
				", WFP='" + WFP + '\'' +
				", coupon='" + coupon + '\'' +
				", WFR='" + WFR + '\'' +
				", REF='" + REF + '\'' +
				'}';
	}

	/**
	 * The numeric accessors sit after toString, but they work the same as the others.
	 */
	public double getCommissionAmount() {
		return commissionAmount;
	}
	public void setCommissionAmount(double commissionAmount) {
		this.commissionAmount = commissionAmount;
	}
	public double getPoints() {
		return points;
	}
	public void setPoints(double points) {
		this.points = points;
	}
	
}
