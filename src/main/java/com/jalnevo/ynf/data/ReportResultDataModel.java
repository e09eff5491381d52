/*
 * Collects several independent values in one object: two slogans, a map of cache times keyed by
 * string, navigation entries, a message, an UpdateVersionModel and a list of ads. The map and both
 * lists start empty rather than null. Their setters still accept null, and after that any caller
 * gets null back.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上报的返回
 */
public class ReportResultDataModel implements Serializable {
	private String searchSlogan;
	private String shoppingCartSlogan;
	/**
	 * The values are boxed Long, so get returns null for a missing key, and unboxing that null to
	 * a long throws.
	 */
	private Map<String, Long> cacheTimeModel = new HashMap<String, Long>();
	private List<NavigatiobarModel> navigatiobars = new ArrayList<NavigatiobarModel>();
	
	private String associate_tb_msg;
	/**
	 * Unlike the collections, version has no default and stays null until set.
	 */
	private UpdateVersionModel version;
	private List<AdDataModel> ads = new ArrayList<AdDataModel>();
	
	public String getSearchSlogan() {
		return searchSlogan;
	}
	public void setSearchSlogan(String searchSlogan) {
		this.searchSlogan = searchSlogan;
	}
	public String getShoppingCartSlogan() {
		return shoppingCartSlogan;
	}
	public void setShoppingCartSlogan(String shoppingCartSlogan) {
		this.shoppingCartSlogan = shoppingCartSlogan;
	}
	public List<NavigatiobarModel> getNavigatiobars() {
		return navigatiobars;
	}
	public void setNavigatiobars(List<NavigatiobarModel> navigatiobars) {
		this.navigatiobars = navigatiobars;
	}
	public Map<String, Long> getCacheTimeModel() {
		return cacheTimeModel;
	}
	public void setCacheTimeModel(Map<String, Long> cacheTimeModel) {
		this.cacheTimeModel = cacheTimeModel;
	}
	public String getAssociate_tb_msg() {
		return associate_tb_msg;
	}
	public void setAssociate_tb_msg(String associate_tb_msg) {
		this.associate_tb_msg = associate_tb_msg;
	}
	public UpdateVersionModel getVersion() {
		return version;
	}
	public void setVersion(UpdateVersionModel version) {
		this.version = version;
	}
	public List<AdDataModel> getAds() {
		return ads;
	}
	public void setAds(List<AdDataModel> ads) {
		this.ads = ads;
	}

}
