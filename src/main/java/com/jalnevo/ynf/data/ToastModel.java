/*
 * Serializable toast payload: a credit flag string and the message text to show. Both are stored
 * without checks.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class ToastModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String isGiveCredit;//是否赠送积分 1是，0否
	private String text;//提示文字

	public String getIsGiveCredit() {
		return isGiveCredit;
	}

	public void setIsGiveCredit(String isGiveCredit) {
		this.isGiveCredit = isGiveCredit;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
