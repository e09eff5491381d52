/*
 * Describes one gift offer: its id and name, how many gifts may be picked, the gift list, an
 * enabled-state code, and an order value. The max_num limit and the selected flags inside gifts
 * are stored side by side, but nothing here checks one against the other.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiftModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * An int with no check against gifts.size() or against the number of selected entries.
	 */
	private int max_num;//最多可选赠品数
	/**
	 * Starts as an empty list, so getGifts is non-null unless setGifts was passed null.
	 */
	private List<GiftBaseModel> gifts = new ArrayList<GiftBaseModel>();
	/**
	 * A String code, so comparisons must use equals("0"), equals("1") or equals("2").
	 */
	private String isEnabled;//0不可用，1可用，2已满足
	private double order_value;//订单金额

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMax_num() {
		return max_num;
	}

	public void setMax_num(int max_num) {
		this.max_num = max_num;
	}

	public List<GiftBaseModel> getGifts() {
		return gifts;
	}

	public void setGifts(List<GiftBaseModel> gifts) {
		this.gifts = gifts;
	}

	public String getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(String isEnabled) {
		this.isEnabled = isEnabled;
	}

	public double getOrder_value() {
		return order_value;
	}

	public void setOrder_value(double order_value) {
		this.order_value = order_value;
	}
}
