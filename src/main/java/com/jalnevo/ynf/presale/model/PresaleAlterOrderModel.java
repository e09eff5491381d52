/*
 * Serializable holder for the values sent when changing a presale order. Every field is a String,
 * including the flags, with no typing or validation. Per the field comments, isCredit uses
 * "true"/"false", while isCommission, isUpdateAddress and isUpdateshoppingCard use "1"/"0", so
 * each flag has to be written in its own format.
 */
package com.jalnevo.ynf.presale.model;

import java.io.Serializable;

public class PresaleAlterOrderModel implements Serializable {
    String couponId;  //优惠券id
    String orderId;//订单id
    /**
     * Text flag, not a boolean; other text passes through unchecked.
     */
    String isCredit;//是否使用积分支付 true：是；false:否
    /**
     * Uses "1"/"0" rather than the "true"/"false" of isCredit.
     */
    String isCommission;//是否使用余额    1是，0否
    String isUpdateAddress;//0:不更改 1:更改
    String shoppingCartId;//收货地址Id
    String isUpdateshoppingCard;//0:不更改 1:更改

    public String getIsCommission() {
        return isCommission;
    }

    public void setIsCommission(String isCommission) {
        this.isCommission = isCommission;
    }

    public String getIsUpdateAddress() {
        return isUpdateAddress;
    }

    public void setIsUpdateAddress(String isUpdateAddress) {
        this.isUpdateAddress = isUpdateAddress;
    }

    public String getIsUpdateshoppingCard() {
        return isUpdateshoppingCard;
    }

    public void setIsUpdateshoppingCard(String isUpdateshoppingCard) {
        this.isUpdateshoppingCard = isUpdateshoppingCard;
    }

    public String getShoppingCartId() {
        return shoppingCartId;
    }

    public void setShoppingCartId(String shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getIsCredit() {
        return isCredit;
    }

    public void setIsCredit(String isCredit) {
        this.isCredit = isCredit;
    }
}
