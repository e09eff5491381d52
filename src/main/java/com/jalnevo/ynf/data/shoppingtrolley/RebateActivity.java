/*
 * Holds one spend-threshold rule as stored values: startAmount, rebateAmount and a string
 * specifiedMark. For example, startAmount 100.0 with rebateAmount 10.0 records a 10.0 reduction
 * tied to a 100.0 start amount. The class itself computes nothing from them.
 */
package com.jalnevo.ynf.data.shoppingtrolley;

import java.io.Serializable;

/**
 * 满减
 */

public class RebateActivity implements Serializable {

    /**
     * Both amounts default to 0.0 and specifiedMark to null until set. Nothing here relates the
     * two amounts, and toString wraps specifiedMark in quotes.
     */
    private double rebateAmount;		// 减免金额
    private double startAmount;			// 起始金额
    private String specifiedMark;		// 运营专属分潤标识（1、代表有运营专属分润;0、代表没有运营专属分润;）

    public String getSpecifiedMark() {
        return specifiedMark;
    }

    public void setSpecifiedMark(String specifiedMark) {
        this.specifiedMark = specifiedMark;
    }

    public double getRebateAmount() {
        return rebateAmount;
    }

    public void setRebateAmount(double rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    public double getStartAmount() {
        return startAmount;
    }

    public void setStartAmount(double startAmount) {
        this.startAmount = startAmount;
    }

    @Override
    public String toString() {
        return "RebateActivity{" +
                "rebateAmount=" + rebateAmount +
                ", startAmount=" + startAmount +
                ", specifiedMark='" + specifiedMark + '\'' +
                '}';
    }
}
