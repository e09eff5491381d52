/*
 * Serializable record of one commission-bearing order: user id and nickname, goods id, name and
 * image, the paid, coupon and commission amounts, order status, pay time and expected credit time.
 * Each field has a plain getter and setter.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;

public class CommissionOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickName;
    private String goodsId;
    private String goodsName;
    private String goodsImg;
    /**
     * The amount fields are unformatted numbers; an instance whose value was never set reads 0.0.
     */
    private double goodsAmount;//付款金额
    private double couponAmount;//使用券
    private double commissionAmount;//分享金
    /**
     * Kept as text; its values are not interpreted in this class.
     */
    private String orderStatus;
    /**
     * The time fields are strings, so no date parsing or time-zone handling happens here.
     */
    private String payTime;
    private String accountTime;//预计到帐时间

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public double getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(double goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }

    public double getCommissionAmount() {
        return commissionAmount;
    }

    public void setCommissionAmount(double commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getAccountTime() {
        return accountTime;
    }

    public void setAccountTime(String accountTime) {
        this.accountTime = accountTime;
    }
}
