/*
 * Serializable pair of image address strings, a thumbnail and a full-size one. Its snake_case
 * accessors follow the field names, for example getThumb_url.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class ImageDetailDataModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String thumb_url;//缩略图
	private String normal_url;//原图

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getNormal_url() {
		return normal_url;
	}

	public void setNormal_url(String normal_url) {
		this.normal_url = normal_url;
	}
}
