/*
 * Serializable holder for a refund logistics message: title, content, additional info, creation
 * time, and a skip type with its data. Each field has a plain getter and setter.
 */
package com.jalnevo.ynf.message.data;

import java.io.Serializable;

public class RefundLogisticModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String message_content;
	private String additional_info;
	private String createtime;
	/**
	 * An int field, so an instance whose value was never set reads 0.
	 */
	private int skip_type;
	private String skip_data;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	public String getAdditional_info() {
		return additional_info;
	}

	public void setAdditional_info(String additional_info) {
		this.additional_info = additional_info;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getSkip_type() {
		return skip_type;
	}

	public void setSkip_type(int skip_type) {
		this.skip_type = skip_type;
	}

	public String getSkip_data() {
		return skip_data;
	}

	public void setSkip_data(String skip_data) {
		this.skip_data = skip_data;
	}
}
