/*
 * Serializable holder for one switch: an int action plus type and data strings.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class AppSwitchModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An unset action reads as 0, so a newly built instance counts as on.
	 */
	private int action;//0开启
	private String type;
	private String data;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
