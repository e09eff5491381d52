/*
 * Holds one combination option for a goods item: its goods id, a type name and a checked flag.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class GoodsCombinationModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goodsId;
	private String typeName;
	/**
	 * A String flag, so a check must use "1".equals(isChecked), which also handles null.
	 */
	private String isChecked;//1选中

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}
}
