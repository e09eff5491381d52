/*
 * Serializable data holder for one message center entry: id, title, numeric type, last message
 * time and text, picture and new-message flag. MessageCenterAdapter reads the picture, the flag,
 * the title and the last message content and time to draw a row. The getters and setters only
 * store and return values, with no checks.
 */
package com.jalnevo.ynf.message.data;

import java.io.Serializable;

/**
 * 消息中心实体类
 *
 */
public class MessageModel implements Serializable {
	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class's shape,
	 * so serialized objects stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = -1L;
	/**消息ID*/
	private String id;
	/**标题*/
	private String title;
	/**消息类型*/
	private int message_type;
	/**最后一条消息的发送时间*/
	private long lastMessageSendTime;
	/**最后一条消息内容*/
	private String lastMessageContent;
	/**消息图片*/
	private String message_pic;
	/**是否是新消息*/
	private boolean hasNew;

	/**
	 * This flag decides whether MessageCenterAdapter shows the red dot for the entry.
	 */
	public boolean isHasNew() {
		return hasNew;
	}

	public void setHasNew(boolean hasNew) {
		this.hasNew = hasNew;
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

	public int getMessage_type() {
		return message_type;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public String getLastMessageContent() {
		return lastMessageContent;
	}

	public void setLastMessageContent(String lastMessageContent) {
		this.lastMessageContent = lastMessageContent;
	}

	public String getMessage_pic() {
		return message_pic;
	}

	public void setMessage_pic(String message_pic) {
		this.message_pic = message_pic;
	}

	/**
	 * This value is passed to DateUtil to choose between a time-only and a date display.
	 */
	public long getLastMessageSendTime() {
		return lastMessageSendTime;
	}

	public void setLastMessageSendTime(long lastMessageSendTime) {
		this.lastMessageSendTime = lastMessageSendTime;
	}

	/**
	 * Every field, hasNew included, is written out, which helps when logging an entry.
	 */
	@Override
	public String toString() {
		return "MessageModel{" +
				"id='" + id + '\'' +
				", title='" + title + '\'' +
				", message_type=" + message_type +
				", lastMessageContent='" + lastMessageContent + '\'' +
				", message_pic='" + message_pic + '\'' +
				", lastMessageSendTime=" + lastMessageSendTime +
				", hasNew=" + hasNew +
				'}';
	}
}
