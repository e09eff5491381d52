/*
 * Holds the result of creating an order: an order number, an id, an int status, the order and
 * goods totals, and two string type codes whose values the field comments list. The constructor
 * sets the four string fields to "", so their getters return "" rather than null unless a setter
 * is given null. The numeric fields keep Java defaults of 0 and 0.0.
 */
package com.jalnevo.ynf.mvp.model;

public class OrderCreateResponse {
    private String order_sn;//订单编号

    private String id;//订单Id

    /**
     * Defaults to 0 when unset, which looks the same as a status actually reported as 0.
     */
    private int order_status;//订单状态

    /**
     * Both totals are doubles, so round or format them before display. For example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double order_amount;//订单总额

    private double goods_amount;//商品总额

    private String orderType;// 订单类型（普通订单:0 预售订单:1）

    private String presaleOrderType;//预售订单类型（嗨购订单:0 自主选款订单:1）

    /**
     * Only the String fields are set here. Numeric fields keep their defaults.
     */
    public OrderCreateResponse() {
        order_sn = "";
        id = "";
        orderType = "";
        presaleOrderType = "";
    }

    /**
     * The accessor names keep the underscores, so JavaBeans property names such as order_sn match
     * the field names.
     */
    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }

    public double getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(double goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPresaleOrderType() {
        return presaleOrderType;
    }

    public void setPresaleOrderType(String presaleOrderType) {
        this.presaleOrderType = presaleOrderType;
    }

    /**
     * Prints all seven fields, including the "" defaults shown as ''.
     */
    @Override
    public String toString() {
        return "OrderCreateResponse{" +
                "order_sn='" + order_sn + '\'' +
                ", id='" + id + '\'' +
                ", order_status=" + order_status +
                ", order_amount=" + order_amount +
                ", goods_amount=" + goods_amount +
                ", orderType='" + orderType + '\'' +
                ", presaleOrderType='" + presaleOrderType + '\'' +
                '}';
    }
}
