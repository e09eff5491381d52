/*
 * Serializable pair of sender id and icon string, attached to chat messages, with plain getters
 * and setters.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class ChatSender implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String icon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
