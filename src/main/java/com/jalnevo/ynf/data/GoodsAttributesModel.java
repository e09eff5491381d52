/*
 * Holds one goods attribute as a name and value pair of Strings.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class GoodsAttributesModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attr_name;
	private String attr_value;

	public String getAttr_name() {
		return attr_name;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}
}
