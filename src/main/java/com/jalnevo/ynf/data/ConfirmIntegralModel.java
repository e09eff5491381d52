/*
 * Serializable credit (points) block for order confirmation. It holds whether to show credit info,
 * the text explaining its use, and whether credit can be used.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class ConfirmIntegralModel implements Serializable {

    //是否显示积分信息
    private String is_show_credit;
    //积分使用说明
    private String credit_amount_descript;
    //是否可使用
    private String is_credit;

    public String getIs_show_credit() {
        return is_show_credit;
    }

    public void setIs_show_credit(String is_show_credit) {
        this.is_show_credit = is_show_credit;
    }

    public String getCredit_amount_descript() {
        return credit_amount_descript;
    }

    public void setCredit_amount_descript(String credit_amount_descript) {
        this.credit_amount_descript = credit_amount_descript;
    }

    public String getIs_credit() {
        return is_credit;
    }

    public void setIs_credit(String is_credit) {
        this.is_credit = is_credit;
    }

    /**
     * Each string field is wrapped in quotes, so a null field prints as 'null' with the quotes.
     */
    @Override
    public String toString() {
        return "ConfirmIntegralModel{" +
                "is_show_credit='" + is_show_credit + '\'' +
                ", credit_amount_descript='" + credit_amount_descript + '\'' +
                ", is_credit='" + is_credit + '\'' +
                '}';
    }
}
