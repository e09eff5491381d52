/*
 * Serializable holder for a pooled-order goods offer: image, price, participant count, group size,
 * status, end seconds and share title and text, with plain getters and setters.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class CohereGoodsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String image;
	private double cohere_price;//凑单价
	/**
	 * Participants are an int but the group size is a String, so comparing them needs a parse,
	 * e.g. Integer.parseInt("5") against 3.
	 */
	private int pcp_number;//参与人数
	private String restrict_number;//成团人数
	/**
	 * Status is an int here, unlike the text status in ActivityInfoObj; an unset value reads as 0.
	 */
	private int activity_status;//0未开始，1进行中，2已结束
	private long end_seconds;
	/**
	 * Share title and text are passed on as given, with no length or null checks.
	 */
	private String share_title;
	private String share_content;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public double getCohere_price() {
		return cohere_price;
	}

	public void setCohere_price(double cohere_price) {
		this.cohere_price = cohere_price;
	}

	public int getPcp_number() {
		return pcp_number;
	}

	public void setPcp_number(int pcp_number) {
		this.pcp_number = pcp_number;
	}

	public String getRestrict_number() {
		return restrict_number;
	}

	public void setRestrict_number(String restrict_number) {
		this.restrict_number = restrict_number;
	}

	public int getActivity_status() {
		return activity_status;
	}

	public void setActivity_status(int activity_status) {
		this.activity_status = activity_status;
	}

	public long getEnd_seconds() {
		return end_seconds;
	}

	public void setEnd_seconds(long end_seconds) {
		this.end_seconds = end_seconds;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}
}
