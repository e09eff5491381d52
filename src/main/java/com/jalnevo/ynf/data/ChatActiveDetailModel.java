/*
 * Serializable holder for a chat activity's name, image URL, detail type and detail data, all as
 * strings with plain getters and setters and no checks.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class ChatActiveDetailModel implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String imageurl;
	private String detailtype;
	private String detaildata;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getDetailtype() {
		return detailtype;
	}

	public void setDetailtype(String detailtype) {
		this.detailtype = detailtype;
	}

	public String getDetaildata() {
		return detaildata;
	}

	public void setDetaildata(String detaildata) {
		this.detaildata = detaildata;
	}
}
