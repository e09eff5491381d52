/*
 * Holds refund figures for an order's goods as plain mutable properties: credit values, a
 * shipping-fee part, the refundable amount, and a match-price flag with its message. Each getter
 * returns exactly what its setter last stored. Nothing is validated or derived here, so any rule
 * linking these amounts lives with whoever fills the object.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class RefundGoodsModel implements Serializable {
    /**
     * The money values here are double and read as 0.0 when never set, which cannot be told apart
     * from an explicit zero.
     */
    private double credit_fee;
    /**
     * Unlike is_shipping_fee_goods, which is an int code, this flag is a String and stays null
     * until set.
     */
    private String is_credit_goods;
    /**
     * A long, so counts beyond the int range still fit. It is 0 when unset.
     */
    private long credit_num;
    private String order_id;
    private int is_shipping_fee_goods;// 是否支持积分抵扣邮费的商品 1:支持
    private double shipping_fee;// 积分抵扣的邮费
    private double refundable_amount;
    /**
     * A String flag that is null when unset. The comment names two expected values, but the setter
     * accepts any text.
     */
    private String isMatchPriceGoods;// 是否参与满价格退返:Y-是;N-否
    private String matchPriceGoodsDesc;// 满价格退返提示语

    public double getCredit_fee() {
        return credit_fee;
    }

    public void setCredit_fee(double credit_fee) {
        this.credit_fee = credit_fee;
    }

    public String getIs_credit_goods() {
        return is_credit_goods;
    }

    public void setIs_credit_goods(String is_credit_goods) {
        this.is_credit_goods = is_credit_goods;
    }

    public long getCredit_num() {
        return credit_num;
    }

    public void setCredit_num(long credit_num) {
        this.credit_num = credit_num;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getIs_shipping_fee_goods() {
        return is_shipping_fee_goods;
    }

    public void setIs_shipping_fee_goods(int is_shipping_fee_goods) {
        this.is_shipping_fee_goods = is_shipping_fee_goods;
    }

    public double getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(double shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public double getRefundable_amount() {
        return refundable_amount;
    }

    public void setRefundable_amount(double refundable_amount) {
        this.refundable_amount = refundable_amount;
    }

    public String getIsMatchPriceGoods() {
        return isMatchPriceGoods;
    }

    public void setIsMatchPriceGoods(String isMatchPriceGoods) {
        this.isMatchPriceGoods = isMatchPriceGoods;
    }

    public String getMatchPriceGoodsDesc() {
        return matchPriceGoodsDesc;
    }

    public void setMatchPriceGoodsDesc(String matchPriceGoodsDesc) {
        this.matchPriceGoodsDesc = matchPriceGoodsDesc;
    }
}
