/*
 * Serializable rebate block for order confirmation. It holds the rebate amount, an integer enable
 * flag, a start amount and a rebate link URL, and it adds one boolean helper for the flag.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class ConfirmRebateModel implements Serializable {

    //可返金额
    private double rebateAmount;
    //是否可使用，1-可用，0-不可用
    private int rebateEnable;
    /**
     * Stored as given; nothing here compares it with rebateAmount or any order total.
     */
    private double startAmount;
    //可返红包url
    private String rebateUrl;

    public double getStartAmount() {
        return startAmount;
    }

    public void setStartAmount(double startAmount) {
        this.startAmount = startAmount;
    }

    public String getRebateUrl() {
        return rebateUrl;
    }

    public void setRebateUrl(String rebateUrl) {
        this.rebateUrl = rebateUrl;
    }

    public double getRebateAmount() {
        return rebateAmount;
    }

    public void setRebateAmount(double rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    public int getRebateEnable() {
        return rebateEnable;
    }

    /**
     * Compares against 1 only, so 0 and any unexpected value such as -1 count as disabled.
     * getRebateEnable still returns the raw number.
     */
    public boolean isRebateEnable() {
        return rebateEnable == 1;
    }

    public void setRebateEnable(int rebateEnable) {
        this.rebateEnable = rebateEnable;
    }

    @Override
    public String toString() {
        return "ConfirmRebateModel{" +
                "rebateAmount=" + rebateAmount +
                ", rebateEnable=" + rebateEnable +
                ", startAmount=" + startAmount +
                ", rebateUrl='" + rebateUrl + '\'' +
                '}';
    }
}
