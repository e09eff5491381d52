/*
 * Serializable record of one logistics entry: a time string and its message text. Both are stored
 * as given with no parsing.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class LogisticsDetailModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String time;
	private String context;//物流信息

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
