/*
 * Serializable holder for the result of creating a presale order: orderId, orderSn, the goods
 * amount, orderType and presaleOrderType. It has plain getters and setters and no validation. The
 * fixed serialVersionUID keeps the serialized form compatible as long as the fields stay the same.
 */
package com.jalnevo.ynf.presale.model;

import java.io.Serializable;

public class PresaleCreateOrderResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    private String orderSn;
    /**
     * Held as a double, it reads 0.0 when it was never set.
     */
    private double goodsAmount;
    private String orderType;
    private String presaleOrderType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public double getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(double goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPresaleOrderType() {
        return presaleOrderType;
    }

    public void setPresaleOrderType(String presaleOrderType) {
        this.presaleOrderType = presaleOrderType;
    }
}
