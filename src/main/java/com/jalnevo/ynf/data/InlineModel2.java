/*
 * Serializable holder of three strings: a name, a detail type and detail data, each stored exactly
 * as passed.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class InlineModel2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * The type and the data are independent fields, and nothing here ties a type value to how its
	 * data must be read.
	 */
	private String detailType;
	private String detailData;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetailType() {
		return detailType;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}

	public String getDetailData() {
		return detailData;
	}

	public void setDetailData(String detailData) {
		this.detailData = detailData;
	}
}
