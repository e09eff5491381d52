/*
 * Carries how a product's commission is shown: two string flags, "1" or "0" as their field
 * comments give, and a description that holds either a percentage or an amount.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;

public class CommissionAmount implements Serializable {
    private static final long serialVersionUID = -1L;
    /**
     * The flags are strings, so compare them with "1".equals(...). Any field that is never set
     * stays null.
     */
    private String isShowCommission;//是否显示佣金 1:显示 0:不显示
    private String commissionDescript;// 商品佣金百分比或佣金金额
    private String isCommission;// 是否有佣金 1:有 0:没有

    /**
     * A public no-argument constructor, which reflection-based tools need in order to create
     * instances.
     */
    public CommissionAmount() {
    }

    public String getIsShowCommission() {
        return isShowCommission;
    }

    public void setIsShowCommission(String isShowCommission) {
        this.isShowCommission = isShowCommission;
    }

    public String getCommissionDescript() {
        return commissionDescript;
    }

    public void setCommissionDescript(String commissionDescript) {
        this.commissionDescript = commissionDescript;
    }

    public String getIsCommission() {
        return isCommission;
    }

    public void setIsCommission(String isCommission) {
        this.isCommission = isCommission;
    }

    /**
     * Prints all three fields, with a null field shown as 'null'.
     */
    @Override
    public String toString() {
        return "CommissionAmount{" +
                "isShowCommission='" + isShowCommission + '\'' +
                ", commissionDescript='" + commissionDescript + '\'' +
                ", isCommission='" + isCommission + '\'' +
                '}';
    }
}
