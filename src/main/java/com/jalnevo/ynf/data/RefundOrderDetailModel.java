/*
 * Describes one refund record: its ids and status, a goods amount, the goods list, and the details
 * of the return shipment. Fields and accessors are interleaved rather than grouped. Still, every
 * field has one plain getter and setter, and every field appears in toString, which is the only
 * method longer than one line.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.List;

public class RefundOrderDetailModel implements Serializable {
    private String order_id;
    /**
     * An int status code that is 0 by default. This class defines no meaning for its values.
     */
    private int refund_status;
    private String number;
    /**
     * Stored as double and 0.0 when unset.
     */
    private double goods_amount;
    private String refund_id;
    /**
     * Starts null, so check it before iterating. The setter keeps the caller's list reference, so
     * later changes to that list show through here.
     */
    private List<GoodsModel> orderDetailList;

    public String getDeliveryNumber() {
        return deliveryNumber;
    }

    public void setDeliveryNumber(String deliveryNumber) {
        this.deliveryNumber = deliveryNumber;
    }

    /**
     * Declared after its accessors, which Java allows because field order within a class does not
     * affect method access.
     */
    private String deliveryNumber;
    private String deliveryCompanyCode;

    public String getDeliveryCompanyCode() {
        return deliveryCompanyCode;
    }

    public void setDeliveryCompanyCode(String deliveryCompanyCode) {
        this.deliveryCompanyCode = deliveryCompanyCode;
    }

    public String getDeliveryCompanyName() {
        return deliveryCompanyName;
    }

    public void setDeliveryCompanyName(String deliveryCompanyName) {
        this.deliveryCompanyName = deliveryCompanyName;
    }

    private String deliveryCompanyName;// 前台显示的物流公司简称

    public int getWriteDeliveryState() {
        return writeDeliveryState;
    }

    public void setWriteDeliveryState(int writeDeliveryState) {
        this.writeDeliveryState = writeDeliveryState;
    }

    /**
     * Defaults to 0, which is neither of the two codes the comment lists, so an unset object
     * matches neither state.
     */
    private int writeDeliveryState;// 填写物流信息的状态 1：允许填写  2:不允许填写

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(int refund_status) {
        this.refund_status = refund_status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public double getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(double goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getRefund_id() {
        return refund_id;
    }

    public void setRefund_id(String refund_id) {
        this.refund_id = refund_id;
    }

    public List<GoodsModel> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrderDetailList(List<GoodsModel> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    /**
     * Prints every field, with orderDetailList shown through the list's own toString, so that part
     * depends on how its elements print.
     */
    @Override
    public String toString() {
        return "RefundOrderDetailModel{" +
                "order_id='" + order_id + '\'' +
                ", refund_status=" + refund_status +
                ", number='" + number + '\'' +
                ", goods_amount=" + goods_amount +
                ", refund_id='" + refund_id + '\'' +
                ", orderDetailList=" + orderDetailList +
                ", writeDeliveryState=" + writeDeliveryState +
                ", deliveryNumber='" + deliveryNumber + '\'' +
                ", deliveryCompanyCode='" + deliveryCompanyCode + '\'' +
                ", deliveryCompanyName='" + deliveryCompanyName + '\'' +
                '}';
    }
}
