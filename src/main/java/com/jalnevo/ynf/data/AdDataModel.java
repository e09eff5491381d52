/*
 * Serializable holder for an ad: a numeric id, title, image and jump settings held twice, in
 * snake_case and camelCase fields that are set and read independently.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class AdDataModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String image;//广告图
	private String ad_type_dynamic;//跳转类型
	private String ad_type_dynamic_detail;//跳转数据
	/**
	 * These camelCase fields are not linked to the snake_case pair above; setting one leaves the
	 * other unchanged, so callers must read whichever was filled.
	 */
	private String adTypeDynamic;
	private String adTypeDynamicDetail;

	/**
	 * Not an override of toString; it joins all seven fields as name:value pairs separated by
	 * commas, printing null for unset strings and 0 for an unset id.
	 */
	public String toString2() {
		return "id:" + id + ",title:" + title + ",image:" + image
				+ ",ad_type_dynamic:" + ad_type_dynamic + ",ad_type_dynamic_detail:" + ad_type_dynamic_detail
				+ ",adTypeDynamic:" + adTypeDynamic + ",adTypeDynamicDetail:" + adTypeDynamicDetail;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAd_type_dynamic() {
		return ad_type_dynamic;
	}

	public void setAd_type_dynamic(String ad_type_dynamic) {
		this.ad_type_dynamic = ad_type_dynamic;
	}

	public String getAd_type_dynamic_detail() {
		return ad_type_dynamic_detail;
	}

	public void setAd_type_dynamic_detail(String ad_type_dynamic_detail) {
		this.ad_type_dynamic_detail = ad_type_dynamic_detail;
	}

	public String getAdTypeDynamic() {
		return adTypeDynamic;
	}

	public void setAdTypeDynamic(String adTypeDynamic) {
		this.adTypeDynamic = adTypeDynamic;
	}

	public String getAdTypeDynamicDetail() {
		return adTypeDynamicDetail;
	}

	public void setAdTypeDynamicDetail(String adTypeDynamicDetail) {
		this.adTypeDynamicDetail = adTypeDynamicDetail;
	}
}
