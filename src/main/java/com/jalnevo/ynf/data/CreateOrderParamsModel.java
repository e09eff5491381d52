/*
 * Gathers every parameter for creating an order. These are the consignee and address, both as
 * separate strings and as an OrderAddress object, along with the goods amount, coupon and card
 * ids, credit and commission flags, and match-price brief. It also carries a postscript, a token
 * and the list of order detail lines. Each value is set on its own, and the class never keeps the
 * string address fields and orderAddress consistent with each other.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateOrderParamsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String consignee;
	private String mobile;
	private String member_address;
	private String region_id;
	/**
	 * Kept alongside consignee, mobile and member_address; setting one does not update the others.
	 */
	private OrderAddress orderAddress;
	/**
	 * A double amount passed through as set, not summed from orderDetails.
	 */
	private double goods_amount;
	private String coupon_id;
	private String shoppingCartId;//运费卡id
	/**
	 * The credit flag and the commission flag are Strings, so their values must be compared as
	 * text.
	 */
	private String is_credit;
	private String isCommission;
	private MatchPriceBriefModel matchPriceBrief;
	private String postscript;//留言
	private String token;
	/**
	 * Has no initializer and is null until setOrderDetails is called, unlike the lists in other
	 * models that start empty.
	 */
	private ArrayList<OrderDetailsModel> orderDetails;

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMember_address() {
		return member_address;
	}

	public void setMember_address(String member_address) {
		this.member_address = member_address;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public OrderAddress getOrderAddress() {
		return orderAddress;
	}

	public void setOrderAddress(OrderAddress orderAddress) {
		this.orderAddress = orderAddress;
	}

	public double getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(double goods_amount) {
		this.goods_amount = goods_amount;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getShoppingCartId() {
		return shoppingCartId;
	}

	public void setShoppingCartId(String shoppingCartId) {
		this.shoppingCartId = shoppingCartId;
	}

	public String getIs_credit() {
		return is_credit;
	}

	public void setIs_credit(String is_credit) {
		this.is_credit = is_credit;
	}

	public String getIsCommission() {
		return isCommission;
	}

	public void setIsCommission(String isCommission) {
		this.isCommission = isCommission;
	}

	public MatchPriceBriefModel getMatchPriceBrief() {
		return matchPriceBrief;
	}

	public void setMatchPriceBrief(MatchPriceBriefModel matchPriceBrief) {
		this.matchPriceBrief = matchPriceBrief;
	}

	public String getPostscript() {
		return postscript;
	}

	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public ArrayList<OrderDetailsModel> getOrderDetails() {
		return orderDetails;
	}

	public void setOrderDetails(ArrayList<OrderDetailsModel> orderDetails) {
		this.orderDetails = orderDetails;
	}
}
