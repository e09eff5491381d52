/*
 * Serializable chat message holding server and local sequence numbers, sender role, content,
 * content type, send status, attempt count and sender. The constructors fill only the local
 * sequence and leave the server one empty, so equality and hashing fall back to object identity
 * until setSeq stores a server value.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class ChatMessageInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String seq = "";//服务端消息序号
	private String localSeq = "";//本地消息序号
	private int type;//0用户，1客服，2时间
	private String content;
	private int contenttype;//消息内容类型
	private int msgstatus;//0成功，1发送失败
	/**
	 * Starts at 1, so the first send is already counted.
	 */
	private int msgNumber = 1;//发送次数
	private ChatSender sender;

	public ChatMessageInfoModel() {
	}

	public ChatMessageInfoModel(String content, String seq, ChatSender sender) {
		// Marks the content type as -1 when none is given.
		this(content, -1, seq, sender);
	}

	public ChatMessageInfoModel(String content, int contenttype, String seq, ChatSender sender) {
		this.content = content;
		this.contenttype = contenttype;
		// The seq argument goes to localSeq; seq stays empty until set.
		this.localSeq = seq;
		this.sender = sender;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getLocalSeq() {
		return localSeq;
	}

	public void setLocalSeq(String localSeq) {
		this.localSeq = localSeq;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContenttype() {
		return contenttype;
	}

	public void setContenttype(int contenttype) {
		this.contenttype = contenttype;
	}

	public int getMsgstatus() {
		return msgstatus;
	}

	public void setMsgstatus(int msgstatus) {
		this.msgstatus = msgstatus;
	}

	public int getMsgNumber() {
		return msgNumber;
	}

	public void setMsgNumber(int msgNumber) {
		this.msgNumber = msgNumber;
	}

	public ChatSender getSender() {
		return sender;
	}

	public void setSender(ChatSender sender) {
		this.sender = sender;
	}

	/** 同一条服务端消息（seq 相同）视为相等，聊天列表据此去重；尚未发出的本地消息只等于它自己 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Two instances with seq "42" are equal; with seq empty or null only the same object
		// matches. Changing seq while the message sits in a HashSet moves its hash, so set it
		// before adding.
		return o instanceof ChatMessageInfoModel && seq != null && !seq.isEmpty() && seq.equals(((ChatMessageInfoModel) o).seq);
	}

	@Override
	public int hashCode() {
		return seq != null && !seq.isEmpty() ? seq.hashCode() : System.identityHashCode(this);
	}
}
