/*
 * Holds ten string entries for the user centre icon list, one for each entry point labelled in the
 * field comments. ThemeUserCenterModel exposes an instance through its iconList field. Getters and
 * setters copy references straight through with no checks, so any entry not set reads as null.
 */
package com.jalnevo.ynf.data.apptheme;

import java.io.Serializable;

/**
 * 个人中心 实体
 */

public class ThemeUserCenterChildModel implements Serializable {

    // 全部订单
    private String myOrder;
    // 邀请好友
    private String inviteFriend;
    // 面测
    private String scanFace;
    // 会员权益兑换
    private String exchange;
    // 我的卡包(优惠券)
    private String myVoucher;
    // 扫码取货
    private String sweepTake;
    // 我的收藏
    private String myCollection;
    // 客服中心
    private String customerService;
    // 我的帖子
    private String myPost;
    // 我的拼团
    private String myGrouponList;


    /**
     * The accessors map one-to-one onto the ten fields, in declaration order. None validates its
     * input, so an empty string is stored as-is and stays distinct from null for callers that test
     * either. Replacing one entry leaves the other nine unchanged.
     */
    public String getMyOrder() {
        return myOrder;
    }

    public void setMyOrder(String myOrder) {
        this.myOrder = myOrder;
    }

    public String getInviteFriend() {
        return inviteFriend;
    }

    public void setInviteFriend(String inviteFriend) {
        this.inviteFriend = inviteFriend;
    }

    public String getScanFace() {
        return scanFace;
    }

    public void setScanFace(String scanFace) {
        this.scanFace = scanFace;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getMyVoucher() {
        return myVoucher;
    }

    public void setMyVoucher(String myVoucher) {
        this.myVoucher = myVoucher;
    }

    public String getSweepTake() {
        return sweepTake;
    }

    public void setSweepTake(String sweepTake) {
        this.sweepTake = sweepTake;
    }

    public String getMyCollection() {
        return myCollection;
    }

    public void setMyCollection(String myCollection) {
        this.myCollection = myCollection;
    }

    public String getCustomerService() {
        return customerService;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public String getMyPost() {
        return myPost;
    }

    public void setMyPost(String myPost) {
        this.myPost = myPost;
    }

    public String getMyGrouponList() {
        return myGrouponList;
    }

    public void setMyGrouponList(String myGrouponList) {
        this.myGrouponList = myGrouponList;
    }
}
