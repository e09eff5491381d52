/*
 * Holds the refund details of an order: status and type codes, the refundable amount, a reason, a
 * shipping-fee flag and fee, and a list of image strings. All values are stored as set, with no
 * checks.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.List;

public class OrderDetailRefundModel implements Serializable {

    /**
     * refund_status and refund_type are plain ints, and no constants for their values are defined
     * here.
     */
    private int refund_status;
    private int refund_type;
    /**
     * The amounts are floats, which hold most decimal fractions only approximately; for example,
     * 0.1f is stored as about 0.100000001.
     */
    private float refundable_amount;
    private String reason;
    /**
     * This flag is an int rather than a boolean, so callers compare it with a number.
     */
    private int is_shipping_fee_goods;
    private float shipping_fee;
    private List<String> refund_img;

    public int getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(int refund_status) {
        this.refund_status = refund_status;
    }

    public int getRefund_type() {
        return refund_type;
    }

    public void setRefund_type(int refund_type) {
        this.refund_type = refund_type;
    }

    public float getRefundable_amount() {
        return refundable_amount;
    }

    public void setRefundable_amount(float refundable_amount) {
        this.refundable_amount = refundable_amount;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getIs_shipping_fee_goods() {
        return is_shipping_fee_goods;
    }

    public void setIs_shipping_fee_goods(int is_shipping_fee_goods) {
        this.is_shipping_fee_goods = is_shipping_fee_goods;
    }

    public float getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(float shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    /**
     * Returns the stored list itself, or null until set.
     */
    public List<String> getRefund_img() {
        return refund_img;
    }

    public void setRefund_img(List<String> refund_img) {
        this.refund_img = refund_img;
    }
}
