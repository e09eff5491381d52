/*
 * Serializable card record with an id, name, description, begin and end date strings, and an int
 * state. Nothing here compares the dates with each other or with the state.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class ShippingCardModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String descript;
	private String beginDate;
	private String endDate;
	/**
	 * The state reads 0 until set, and no method derives it from beginDate or endDate.
	 */
	private int state;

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

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
