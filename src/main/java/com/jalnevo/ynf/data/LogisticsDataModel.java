/*
 * Serializable container for an ordered list of LogisticsDetailModel entries.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LogisticsDataModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The list starts empty, so getData returns null only after setData(null); the setter keeps
	 * the caller's list object itself.
	 */
	private List<LogisticsDetailModel> data = new ArrayList<LogisticsDetailModel>();

	public List<LogisticsDetailModel> getData() {
		return data;
	}

	public void setData(List<LogisticsDetailModel> data) {
		this.data = data;
	}
}
