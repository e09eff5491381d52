/*
 * Holds the figures for a rebate prompt: a start amount, a total amount, a rebate amount and a
 * difference, each set and read as a plain double.
 */
package com.jalnevo.ynf.data;

/**
 * Like PromptMeetModel, this class does not implement Serializable.
 */
public class PromptRebateModel {

    /**
     * 最低订单额
     */
    private double start_amount;
    /**
     * 第一阶梯返现额
     */
    private double total_amount;
    /**
     * order_amount-rebate_amount>=start_amount
     */
    private double rebate_amount;
    /**
     * (start_amount + rebate_amount) - order_amount
     */
    private double diff_amount;

    public double getStart_amount() {
        return start_amount;
    }

    public void setStart_amount(double start_amount) {
        this.start_amount = start_amount;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public double getRebate_amount() {
        return rebate_amount;
    }

    public void setRebate_amount(double rebate_amount) {
        this.rebate_amount = rebate_amount;
    }

    /**
     * The stored value is returned as set, with no arithmetic. For example, with start_amount 100,
     * rebate_amount 20 and an order amount of 110, the field comment's formula gives (100 + 20) -
     * 110 = 10, but this class holds whatever value was set.
     */
    public double getDiff_amount() {
        return diff_amount;
    }

    public void setDiff_amount(double diff_amount) {
        this.diff_amount = diff_amount;
    }
}
