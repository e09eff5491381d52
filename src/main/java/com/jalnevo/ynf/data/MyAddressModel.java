/*
 * Serializable delivery address that keeps province, city and region each as an id and name pair,
 * plus consignee, mobile, a detail line and a default flag. Two derived readers sit on top of the
 * plain accessors. isDefaultAddress turns the string flag into a boolean, and getFullAddress joins
 * the names into one display string. Neither method changes any field.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class MyAddressModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String consignee;//收货人
	private String mobile;
	private String province_id;
	private String province_name;
	private String city_id;
	private String city_name;
	private String region_id;
	private String region_name;
	private String address_detail;//详细地址
	/**
	 * Kept as a string and read through isDefaultAddress; the plain getter returns the raw value.
	 */
	private String isDefault;//1默认地址

	/**
	 * With the literal on the left, a null flag returns false instead of throwing. Any value other
	 * than "1", such as "0" or "", also returns false.
	 */
	public boolean isDefaultAddress() {
		return "1".equals(isDefault);
	}

	/**
	 * The parts are joined with no separators. For example, "A", "B", "C" and "12 Road" give
	 * "ABC12 Road". A null part is concatenated as the text "null".
	 */
	public String getFullAddress() {
		return province_name + city_name + region_name + address_detail;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
