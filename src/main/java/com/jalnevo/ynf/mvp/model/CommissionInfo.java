/*
 * Holds a user's commission summary: three money figures, four order counts, a string
 * withdrawal-limit flag and a list of bottom feature ads. Values go in through setters, as
 * MockMyCommissionInfo does, and come out through getters. Numeric fields keep Java defaults when
 * they are never set, and the list stays null.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;
import java.util.List;

public class CommissionInfo implements Serializable {
    private static final long serialVersionUID = -1L;
    private String userId;//用户ID
    /**
     * Amounts are doubles, so some decimal values are not exact. For example, 0.1 + 0.2 gives
     * 0.30000000000000004, so round them or format them before display.
     */
    private double commissionAmount;//可用分享金额度
    private double preCommissionAmount;//预估分享金额度
    private double totalCommissionAmount;//累计获得分享金额度
    /**
     * The counts default to 0 when unset, which looks the same as a real count of zero.
     */
    private int finishedOrderCount;//已完成返佣订单数量
    private int closedOrderCount;//关闭返佣订单数量
    private int proceedOrderCount;//进行中返佣订单数量
    private int totalOrderCount;//累计获得返佣订单数量
    /**
     * Kept as a string, so compare it with "1".equals(...). A numeric comparison would not
     * compile, and a null value needs guarding.
     */
    private String isReachLimit;//是否达到提现上限 1:是 0:否

    /**
     * Stays null until set, so callers must check for null before iterating.
     */
    private List<BottomActAdsBean> bottomActAds;// 底部专题相关信息

    public List<BottomActAdsBean> getBottomActAds() {
        return bottomActAds;
    }

    public void setBottomActAds(List<BottomActAdsBean> bottomActAds) {
        this.bottomActAds = bottomActAds;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getCommissionAmount() {
        return commissionAmount;
    }

    public void setCommissionAmount(double commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    public double getPreCommissionAmount() {
        return preCommissionAmount;
    }

    public void setPreCommissionAmount(double preCommissionAmount) {
        this.preCommissionAmount = preCommissionAmount;
    }

    public double getTotalCommissionAmount() {
        return totalCommissionAmount;
    }

    public void setTotalCommissionAmount(double totalCommissionAmount) {
        this.totalCommissionAmount = totalCommissionAmount;
    }

    public int getFinishedOrderCount() {
        return finishedOrderCount;
    }

    public void setFinishedOrderCount(int finishedOrderCount) {
        this.finishedOrderCount = finishedOrderCount;
    }

    public int getClosedOrderCount() {
        return closedOrderCount;
    }

    public void setClosedOrderCount(int closedOrderCount) {
        this.closedOrderCount = closedOrderCount;
    }

    public int getProceedOrderCount() {
        return proceedOrderCount;
    }

    public void setProceedOrderCount(int proceedOrderCount) {
        this.proceedOrderCount = proceedOrderCount;
    }

    public int getTotalOrderCount() {
        return totalOrderCount;
    }

    public void setTotalOrderCount(int totalOrderCount) {
        this.totalOrderCount = totalOrderCount;
    }

    public String getIsReachLimit() {
        return isReachLimit;
    }

    public void setIsReachLimit(String isReachLimit) {
        this.isReachLimit = isReachLimit;
    }

    /**
     * Doubles print in Java's default form. For example, 500.01 prints as 500.01, while 10.0
     * prints with its trailing ".0".
     */
    @Override
    public String toString() {
        return "CommissionInfo{" +
                "userId='" + userId + '\'' +
                ", commissionAmount=" + commissionAmount +
                ", preCommissionAmount=" + preCommissionAmount +
                ", totalCommissionAmount=" + totalCommissionAmount +
                ", finishedOrderCount=" + finishedOrderCount +
                ", closedOrderCount=" + closedOrderCount +
                ", proceedOrderCount=" + proceedOrderCount +
                ", totalOrderCount=" + totalOrderCount +
                ", isReachLimit='" + isReachLimit + '\'' +
                '}';
    }
}
