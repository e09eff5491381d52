/*
 * Serializable holder for an order's payment fields: total fee, order number, goods description,
 * order name and order type, all as text with plain getters and setters.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class AlipayModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The amount is kept as text, so any number formatting or parsing happens outside this class.
	 */
	private String total_fee;
	private String order_sn;
	private String goods_descript;
	private String order_name;
	private String orderType;

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getGoods_descript() {
		return goods_descript;
	}

	public void setGoods_descript(String goods_descript) {
		this.goods_descript = goods_descript;
	}

	public String getOrder_name() {
		return order_name;
	}

	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
}
