package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable refund message with a title, text in two forms, a creation time string, and two int
 * codes for the message type and refund status. Every field is stored independently through its
 * own setter.
 */
public class RefundMessageInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	/**
	 * The list starts empty rather than null. It is separate from content, and setting one never
	 * updates the other.
	 */
	private List<String> contentList = new ArrayList<String>();
	private String createtime;
	/**
	 * Both codes are ints that read 0 until set; their meanings are not defined in this class.
	 */
	private int message_type;
	private int refund_status;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getContentList() {
		return contentList;
	}

	public void setContentList(List<String> contentList) {
		this.contentList = contentList;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getMessage_type() {
		return message_type;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public int getRefund_status() {
		return refund_status;
	}

	public void setRefund_status(int refund_status) {
		this.refund_status = refund_status;
	}
}
