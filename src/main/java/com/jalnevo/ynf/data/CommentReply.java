/*
 * Holds one reply to a comment as an integer type code and its text, both mutable through plain
 * getters and setters.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class CommentReply implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String content;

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
}
