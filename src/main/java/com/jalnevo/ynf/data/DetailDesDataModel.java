/*
 * Describes one block of a detail description. It can be an image URL or text, has pixel
 * dimensions as ints, and carries a jump type and jump data pair kept as Strings.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class DetailDesDataModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;//图片地址
	private String text;//文字
	/**
	 * The width and height default to 0 when absent, so any aspect-ratio division needs a non-zero
	 * guard.
	 */
	private int width;
	private int height;
	/**
	 * Type and data are stored as a pair of Strings; the class does not validate them against each
	 * other.
	 */
	private String skipAppType;//跳转类型
	private String skipAppData;//跳转数据

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getSkipAppType() {
		return skipAppType;
	}

	public void setSkipAppType(String skipAppType) {
		this.skipAppType = skipAppType;
	}

	public String getSkipAppData() {
		return skipAppData;
	}

	public void setSkipAppData(String skipAppData) {
		this.skipAppData = skipAppData;
	}
}
