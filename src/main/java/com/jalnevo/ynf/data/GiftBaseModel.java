/*
 * Describes one gift choice: its id, name, image, worth as a double, and a selected flag.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class GiftBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String goods_name;
	private String goods_img;
	private double worth_value;//价值
	/**
	 * Starts false and changes only through setSelected; the class does not enforce any limit on
	 * how many gifts are selected.
	 */
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public double getWorth_value() {
		return worth_value;
	}

	public void setWorth_value(double worth_value) {
		this.worth_value = worth_value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
