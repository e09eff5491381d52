/*
 * Describes one coupon as shown to a user: its ids, name, kind, face value, validity dates, state,
 * the reason it cannot be used, and whether it is selected. Every field is set through its own
 * setter; nothing derives one value from another.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class CouponsBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String coupon_id;
	private String name;
	/**
	 * The kind is a String code, so callers must compare it with equals("0") or equals("1"), not
	 * with numbers.
	 */
	private String type;//0代金卡，1指定货品卡
	private String couponTypeDesc;
	private double price_value;//面值
	/**
	 * The begin and end dates are kept as received text; nothing here parses them or checks their
	 * order.
	 */
	private String begin_date;
	private String end_date;
	/**
	 * Defaults to 0 until set; no accessor here interprets the value.
	 */
	private int state;
	private String unavailableDesc;//不可用原因
	/**
	 * Starts false and changes only through setIs_selected.
	 */
	private boolean is_selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCouponTypeDesc() {
		return couponTypeDesc;
	}

	public void setCouponTypeDesc(String couponTypeDesc) {
		this.couponTypeDesc = couponTypeDesc;
	}

	public double getPrice_value() {
		return price_value;
	}

	public void setPrice_value(double price_value) {
		this.price_value = price_value;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUnavailableDesc() {
		return unavailableDesc;
	}

	public void setUnavailableDesc(String unavailableDesc) {
		this.unavailableDesc = unavailableDesc;
	}

	public boolean isIs_selected() {
		return is_selected;
	}

	public void setIs_selected(boolean is_selected) {
		this.is_selected = is_selected;
	}
}
