/*
 * Serializable holder for one presale activity: a presale price, deposit, discount and balance
 * amounts, a status code, start and end times for the deposit and balance stages, text for
 * descriptions and sharing, a reservation count, the activity id, and two flags for deposits
 * already paid. Every method only reads or writes one field. Nothing here computes, converts or
 * checks any value.
 */
package com.jalnevo.ynf.presale.model;

import java.io.Serializable;

public class PresaleActivityInfoModel implements Serializable {
    /**
     * Amounts are binary doubles, so decimal values such as 0.1 are not stored exactly. No
     * relation among the four amounts is computed or enforced here.
     */
    double presalePrice;//预售价格
    double reserveAmount;//定金
    double discountAmount;//优惠
    double retainAmount;//尾款
    /**
     * Plain int code whose values are not defined in this class; it is 0 until set.
     */
    int activityStatus;//活动状态
    /**
     * The four stage times are kept as raw strings, with no parsing or format check here.
     */
    String reserveStartTime;//定金阶段开始时间
    String reserveEndTime;//结束时间
    String retainStartTime;//尾款阶段开始时间
    String retainEndTime;//结束时间
    String expandDescript;
    String discountRuleDesc;// 优惠描述
    /**
     * Defaults to 0 until set.
     */
    int reserveNum;//预定人数
    String activityId;//活动id
    /**
     * Both paid-deposit flags default to false until set.
     */
    boolean haveSuredForDiscount;//是否已对优惠支付过定金
    boolean haveSuredForRetain;//是否已对全款支付时过定金
    /**
     * The accessors are isShowReserveNum and setShowReserveNum, so JavaBeans-style tools see a
     * property named showReserveNum while the field keeps its is prefix.
     */
    private boolean isShowReserveNum;//是否显示预定人数
    private String shareContent;//预售商品的分享内容
    private String shareTitle;//预售商品的分享标题

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public boolean isShowReserveNum() {
        return isShowReserveNum;
    }

    public void setShowReserveNum(boolean showReserveNum) {
        isShowReserveNum = showReserveNum;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public double getPresalePrice() {
        return presalePrice;
    }

    public void setPresalePrice(double presalePrice) {
        this.presalePrice = presalePrice;
    }

    public double getReserveAmount() {
        return reserveAmount;
    }

    public void setReserveAmount(double reserveAmount) {
        this.reserveAmount = reserveAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getRetainAmount() {
        return retainAmount;
    }

    public void setRetainAmount(double retainAmount) {
        this.retainAmount = retainAmount;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public String getReserveStartTime() {
        return reserveStartTime;
    }

    public void setReserveStartTime(String reserveStartTime) {
        this.reserveStartTime = reserveStartTime;
    }

    public String getReserveEndTime() {
        return reserveEndTime;
    }

    public void setReserveEndTime(String reserveEndTime) {
        this.reserveEndTime = reserveEndTime;
    }

    public String getRetainStartTime() {
        return retainStartTime;
    }

    public void setRetainStartTime(String retainStartTime) {
        this.retainStartTime = retainStartTime;
    }

    public String getRetainEndTime() {
        return retainEndTime;
    }

    public void setRetainEndTime(String retainEndTime) {
        this.retainEndTime = retainEndTime;
    }

    public String getExpandDescript() {
        return expandDescript;
    }

    public void setExpandDescript(String expandDescript) {
        this.expandDescript = expandDescript;
    }

    public String getDiscountRuleDesc() {
        return discountRuleDesc;
    }

    public void setDiscountRuleDesc(String discountRuleDesc) {
        this.discountRuleDesc = discountRuleDesc;
    }

    public int getReserveNum() {
        return reserveNum;
    }

    public void setReserveNum(int reserveNum) {
        this.reserveNum = reserveNum;
    }

    public boolean isHaveSuredForDiscount() {
        return haveSuredForDiscount;
    }

    public void setHaveSuredForDiscount(boolean haveSuredForDiscount) {
        this.haveSuredForDiscount = haveSuredForDiscount;
    }

    public boolean isHaveSuredForRetain() {
        return haveSuredForRetain;
    }

    public void setHaveSuredForRetain(boolean haveSuredForRetain) {
        this.haveSuredForRetain = haveSuredForRetain;
    }
}
