/*
 * Serializable holder for a received gift: uuid, name, description, an int status and an int skip
 * type, with plain getters and setters.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class ChatReceiveGiftModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uuid;
	private String name;
	private String description;
	/**
	 * Both int codes default to 0 when unset, so 0 cannot be told apart from a missing value here.
	 */
	private int servicestatus;//礼物状态
	private int giftSkipType;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getServicestatus() {
		return servicestatus;
	}

	public void setServicestatus(int servicestatus) {
		this.servicestatus = servicestatus;
	}

	public int getGiftSkipType() {
		return giftSkipType;
	}

	public void setGiftSkipType(int giftSkipType) {
		this.giftSkipType = giftSkipType;
	}
}
