/*
 * Serializable payment option with an id, a code and a display name, plus a selection flag. The
 * flag lets a list of options mark which one is chosen.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class PaymentMethodModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String pay_code;//alipay/weixin (what Payment, ConfirmOrder and PresaleConfirm compare)
	private String pay_name;

	/**
	 * The flag is public and also exposed through isCheck and setIsCheck, so code may change it
	 * without the setter. It is false by default.
	 */
	public boolean isCheck;//是否选中

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPay_code() {
		return pay_code;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}
}
