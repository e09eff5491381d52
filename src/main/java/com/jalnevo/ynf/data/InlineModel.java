/*
 * Serializable wrapper around a single string identifier, read and written only through its getter
 * and setter.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class InlineModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cs_id;//客服id

	public String getCs_id() {
		return cs_id;
	}

	public void setCs_id(String cs_id) {
		this.cs_id = cs_id;
	}
}
