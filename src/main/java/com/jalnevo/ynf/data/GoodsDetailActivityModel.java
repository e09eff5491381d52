/*
 * Holds one activity entry for a goods detail page as a title and description pair.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class GoodsDetailActivityModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
