/*
 * Represents one notification record from the message list. It carries the receiver id, title,
 * text, extra detail, picture, a skip type with its data, and a creation time kept as an unparsed
 * string. Nothing is validated or converted; the getters return what the setters stored.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

/**
 * 通知消息列表
 */
public class MessageInfoRecordModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 用户id **/
	private int acceptUserId;
	/** 主键id  **/
	private String id;
	/** 标题 **/
	private String title;
	/** 消息内容 **/
	private String message_content;
	/** 消息详情 **/
	private String additional_info;
	/** 消息图片 **/
	private String message_pic;
	/** 跳转类型 **/
	private int skip_type;
	/** 跳转数据 **/
	private String skip_data;
	/** 创建时间 **/
	private String createtime;
	/** 消息类型 **/
	private String message_type;
	
	public String getMessage_type() {
		return message_type;
	}
	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}
	public int getAcceptUserId() {
		return acceptUserId;
	}
	public void setAcceptUserId(int acceptUserId) {
		this.acceptUserId = acceptUserId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getMessage_pic() {
		return message_pic;
	}
	public void setMessage_pic(String message_pic) {
		this.message_pic = message_pic;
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
	
	public String getCreatetime() {
		return createtime;
	}
	
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
