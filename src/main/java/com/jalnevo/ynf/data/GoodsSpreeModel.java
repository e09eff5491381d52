/*
 * Serializable holder for an activity's status and its start and end dates, all three kept as
 * plain strings with no parsing or checking.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class GoodsSpreeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;//活动状态
	/**
	 * Both dates stay raw strings, so nothing here enforces a format or that the start comes
	 * before the end.
	 */
	private String startDate;
	private String endDate;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
