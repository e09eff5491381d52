/*
 * Holds three order amounts as doubles: the goods total, the delivery fee and the real payment. No
 * method relates them, and totalRealPay is stored as given rather than computed from the other
 * two.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class ConfirmPriceModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private double totalPrice;//商品总价
	private double deliveryFee;//运费
	private double totalRealPay;//实付金额

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public double getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(double deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public double getTotalRealPay() {
		return totalRealPay;
	}

	public void setTotalRealPay(double totalRealPay) {
		this.totalRealPay = totalRealPay;
	}
}
