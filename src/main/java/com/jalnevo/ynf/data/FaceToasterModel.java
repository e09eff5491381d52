/*
 * Carries a toast message and a flag saying whether credit is given with it.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class FaceToasterModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int that defaults to 0 until set, so an absent flag reads as "not given".
	 */
	private int isGiveCredit;//是否赠送积分 1是
	private String text;

	public int getIsGiveCredit() {
		return isGiveCredit;
	}

	public void setIsGiveCredit(int isGiveCredit) {
		this.isGiveCredit = isGiveCredit;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
