/*
 * Describes a presale activity: an id, a price and three amounts, a status string, and four time
 * strings bounding the reserve and retain periods. It also holds descriptive texts, two counts,
 * two done flags, a share title and content, and a display flag. Every member is a plain field
 * with a getter and setter. Nothing here computes an amount, parses a time or checks a status, so
 * callers compare the strings and numbers themselves.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class PresaleActivityModel implements Serializable {

    /**
     * 活动ID
     */
    private String activityId;

    /**
     * 预售价格
     */
    private double presalePrice;

    /**
     * 预定金额
     */
    private double reserveAmount;

    /**
     * 优惠金额
     */
    private double discountAmount;

    /**
     * 尾款金额
     */
    private double retainAmount;

    /**
     * 活动状态
     * "activityStatus":"reserving",  //reserving、discounting、discountEnd、retainEnd
     * （预售中、预约阶段、定金阶段、支付阶段、活动结束）
     */
    private String activityStatus;

    /**
     * 预定开始时间
     */
    private String reserveStartTime;

    /**
     * 预定结束时间
     */
    private String reserveEndTime;

    /**
     * 尾款开始时间
     */
    private String retainStartTime;

    /**
     * 尾款结束时间
     */
    private String retainEndTime;

    /**
     * 预售备注信息
     */
    private String expandDescript;

    /**
     * 优惠规则描述
     */
    private String discountRuleDesc;

    /**
     * 预定数量
     */
    private double reserveNum;

    /**
     * 是否已预售，true:是,false:否
     */
    private boolean haveSuredForDiscount;

    /**
     * 是否已支付尾款，true:是,false:否
     */
    private boolean haveSuredForRetain;

    /**
     * bookNum is an int while reserveNum is a double; they are separate fields and neither is
     * derived from the other.
     */
    public int getBookNum() {
        return bookNum;
    }

    public void setBookNum(int bookNum) {
        this.bookNum = bookNum;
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

    /**
     * isShowReserveNum is false for a new instance until setShowReserveNum(true) runs.
     */
    public boolean isShowReserveNum() {
        return isShowReserveNum;
    }

    /**
     * The accessor pair isShowReserveNum and setShowReserveNum follows the JavaBeans boolean form,
     * which names the property showReserveNum, while the field itself is called isShowReserveNum.
     */
    public void setShowReserveNum(boolean showReserveNum) {
        isShowReserveNum = showReserveNum;
    }

    /**
     * 已定数量
     */
    private int bookNum;

    /**
     * shareContent and shareTitle are null until their setters run.
     */
    private String shareContent;

    private String shareTitle;

    private boolean isShowReserveNum;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * The price and amounts are doubles that hold most decimals only approximately, so compare
     * money values with a small tolerance or convert them to BigDecimal first.
     */
    public double getPresalePrice() {
        return presalePrice;
    }

    public void setPresalePrice(double presalePrice) {
        this.presalePrice = presalePrice;
    }

    /**
     * reserveAmount, discountAmount and retainAmount are stored separately, and nothing here
     * checks how they relate to presalePrice.
     */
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

    /**
     * activityStatus is a free String that is not limited to the values in the field comment, so
     * compare it with equals rather than ==.
     */
    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    /**
     * All four time fields are Strings returned as stored; their format and order are not checked
     * here.
     */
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

    /**
     * reserveNum is a double, so a count of 3 comes back as 3.0, and a caller that shows it as a
     * whole number must convert it.
     */
    public double getReserveNum() {
        return reserveNum;
    }

    public void setReserveNum(double reserveNum) {
        this.reserveNum = reserveNum;
    }

    /**
     * Defaults to false for a new instance.
     */
    public boolean isHaveSuredForDiscount() {
        return haveSuredForDiscount;
    }

    public void setHaveSuredForDiscount(boolean haveSuredForDiscount) {
        this.haveSuredForDiscount = haveSuredForDiscount;
    }

    /**
     * Also false until set; the two flags are independent, so both may be true, both may be false,
     * or either may be true alone.
     */
    public boolean isHaveSuredForRetain() {
        return haveSuredForRetain;
    }

    public void setHaveSuredForRetain(boolean haveSuredForRetain) {
        this.haveSuredForRetain = haveSuredForRetain;
    }
}
