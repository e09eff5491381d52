/*
 * Pairs a ToastModel with an OrderLotteryBriefModel. Both start as null and are set independently,
 * so either getter can return null if its setter never ran.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class OrderLotteryModel implements Serializable {

    /**
     * 描述信息
     */
    private ToastModel toastModel;

    /**
     * 提货券信息
     */
    private OrderLotteryBriefModel orderLotteryBrief;


    public ToastModel getToastModel() {
        return toastModel;
    }

    public void setToastModel(ToastModel toastModel) {
        this.toastModel = toastModel;
    }

    public OrderLotteryBriefModel getOrderLotteryBrief() {
        return orderLotteryBrief;
    }

    public void setOrderLotteryBrief(OrderLotteryBriefModel orderLotteryBrief) {
        this.orderLotteryBrief = orderLotteryBrief;
    }
}
