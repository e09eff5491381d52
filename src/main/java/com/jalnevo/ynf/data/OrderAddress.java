/*
 * Serializable delivery address attached to an order. Province, city and region are single name
 * strings here, not the id and name pairs that MyAddressModel keeps. Consignee, mobile and the
 * detail line are stored alongside, with no validation.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class OrderAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String consignee;
	private String mobile;
	/**
	 * Unlike MyAddressModel, this class has no method that joins the parts, so callers must
	 * combine them themselves.
	 */
	private String province;
	private String city;
	private String region;
	private String address;//详细地址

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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
