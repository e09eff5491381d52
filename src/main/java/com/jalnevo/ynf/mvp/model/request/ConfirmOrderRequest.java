/*
 * Serializable request body for an order operation: the order ID, an operate type code, flat
 * consignee, address, mobile and region fields, and an OrderAddress object, all set through plain
 * setters.
 */
package com.jalnevo.ynf.mvp.model.request;

import com.jalnevo.ynf.data.OrderAddress;

import java.io.Serializable;

public class ConfirmOrderRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Held as a String, like every field except orderAddress, so IDs pass through without numeric
     * parsing.
     */
    private String orderId;
    private String operateType;//2修改地址
    private String consignee;
    private String memberAddress;
    private String mobile;
    private String regionId;
    /**
     * Java serialization of this request also serializes this object, so when it is non-null
     * OrderAddress must itself be Serializable or writing fails with NotSerializableException.
     */
    private OrderAddress orderAddress;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMemberAddress() {
        return memberAddress;
    }

    public void setMemberAddress(String memberAddress) {
        this.memberAddress = memberAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public OrderAddress getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(OrderAddress orderAddress) {
        this.orderAddress = orderAddress;
    }
}
