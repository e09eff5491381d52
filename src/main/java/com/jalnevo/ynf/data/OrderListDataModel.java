/*
 * Holds one order: its goods, ids, money amounts, consignee and address, delivery data, payment
 * and status fields, gifts, presale activity and lottery brief. order_status is an int compared
 * with the CODE constants, and isCanel, isUnShip and isCommentFinish each test it for exactly one
 * code. isPaid depends only on pay_time, while isExpired and isPayable turn int flags into
 * booleans. toString and crateOrderResultToString give two different summaries of the order.
 */
package com.jalnevo.ynf.data;

import com.app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListDataModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances loadable after compatible field
     * changes, as long as the value itself is left at 1.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The codes are -1 and then 1 to 6, with nothing for 0, so an order_status left at the int
     * default of 0 makes isCanel, isUnShip and isCommentFinish all return false.
     */
    public static final int CODE_DEAL_CLOSED = -1;//交易关闭
    public static final int CODE_NON_PAYMENT = 1;//待付款
    public static final int CODE_NO_SHIPPING = 2;//待发货
    public static final int CODE_NO_RECEIVING = 3;//待收货
    public static final int CODE_NO_EVALUATION = 4;//待评价
    public static final int CODE_DEAL_COMPLETED = 5;//交易完成
    public static final int CODE_PAY_WAITCONFIRM = 6;//支付待确认

    /**
     * The list starts empty, so getOrderDetails returns a list until setOrderDetails replaces it,
     * possibly with null.
     */
    private List<GoodsModel> orderDetails = new ArrayList<GoodsModel>();
    private String order_sn;
    private int orderType;
    /**
     * order_size is its own field and is not computed from orderDetails, so the two can disagree.
     */
    private int order_size;//包含商品数
    /**
     * The money fields are doubles, so a sum such as 0.1 + 0.2 gives 0.30000000000000004, and
     * display code should round.
     */
    private double commissionAmount;//佣金抵值
    private double rebateAmount;//返现
    private double couponAmount;//优惠券金额
    private double creditAmount;//积分

    public double getMatchRebateMoney() {
        return matchRebateMoney;
    }

    public void setMatchRebateMoney(double matchRebateMoney) {
        this.matchRebateMoney = matchRebateMoney;
    }

    private double matchRebateMoney;

    public double getCommissionAmount() {
        return commissionAmount;
    }

    public void setCommissionAmount(double commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    public double getRebateAmount() {
        return rebateAmount;
    }

    public void setRebateAmount(double rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }

    public double getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(double creditAmount) {
        this.creditAmount = creditAmount;
    }

    public String getPresaleOrderType() {
        return presaleOrderType;
    }

    public void setPresaleOrderType(String presaleOrderType) {
        this.presaleOrderType = presaleOrderType;
    }

    /**
     * presaleOrderType is a String, unlike the int orderType beside it.
     */
    private String presaleOrderType;

    /**
     * Reports seven fields: id, orderDetails, order_sn, orderType, totalAmount, order_status and
     * discount. orderDetails prints through the list's own toString, so each GoodsModel appears as
     * its own toString.
     */
    @Override
    public String toString() {
        return "OrderListDataModel{" +
                "id='" + id + '\'' +
                ", orderDetails='" + orderDetails + '\'' +
                ", order_sn='" + order_sn + '\'' +
                ", orderType='" + orderType + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", order_status=" + order_status +
                ", discount=" + discount +
                '}';
    }
    /**
     * Builds a second summary from order_sn, id, order_status, order_amount, goods_amount,
     * orderType and presaleOrderType. Unlike toString, it leaves out the goods, totalAmount and
     * discount.
     */
    public String crateOrderResultToString(){
        return "OrderListDataModel{" +
                "order_sn='" + order_sn + '\'' +
                ", id='" + id + '\'' +

                ", order_status=" + order_status +
                ", order_amount=" + order_amount +
                ", goods_amount=" + goods_amount +
                ", orderType=" + orderType +
                ", presaleOrderType='" + presaleOrderType + '\'' +
                '}';
    }
    public String getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(String operateStatus) {
        this.operateStatus = operateStatus;
    }

    private String operateStatus;

    public String getOrder_channel() {
        return order_channel;
    }

    public void setOrder_channel(String order_channel) {
        this.order_channel = order_channel;
    }

    /**
     * 0：一般错误
     * off：平台渠道关闭
     */
    private String order_channel;
    /**
     * totalAmount is stored apart from order_amount and goods_amount, and nothing here computes
     * one from the others.
     */
    private double totalAmount;

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * 预售活动信息
     */
    private PresaleActivityModel presaleActivityInfo;

    public PresaleActivityModel getPresaleActivityInfo() {
        return presaleActivityInfo;
    }

    public void setPresaleActivityInfo(PresaleActivityModel presaleActivityInfo) {
        this.presaleActivityInfo = presaleActivityInfo;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    private int isShippingCard;//0验证失败  1验证成功可支持购买服务卡产品
    /**
     * order_refund_status is a plain int, and no constants for its values are defined here.
     */
    private int order_refund_status;
    /**
     * gifts starts as null, unlike orderDetails, so callers should check it before iterating.
     */
    private List<GiftBaseModel> gifts;
    private double discount;
    /**
     * expired_flag and payable_flag are ints read as booleans by isExpired and isPayable, which
     * each treat only the value 1 as true.
     */
    private int expired_flag;
    private double money_paid;
    /**
     * recive_time and pay_time are Strings, and no date parsing happens in this class.
     */
    private String recive_time;
    private String delivery_number;
    private String delivery_company_name;
    private String delivery_company_code;
    private String pay_time;
    private String id;
    /**
     * Read by isCanel, isUnShip and isCommentFinish, each of which compares it with one CODE
     * constant.
     */
    private int order_status;
    private double goods_amount;
    private String consignee;
    private int payable_flag;
    private String mobile;
    private String member_address;
    /**
     * shipping_status is kept apart from order_status, and isUnShip reads order_status, not this
     * field.
     */
    private int shipping_status;
    private double shipping_fee;
    private double order_amount;

    /**
     * 提货券信息
     */
    private OrderLotteryBriefModel orderLotteryBrief;

    public int getIsShippingCard() {
        return isShippingCard;
    }

    public void setIsShippingCard(int isShippingCard) {
        this.isShippingCard = isShippingCard;
    }

    public int getOrder_refund_status() {
        return order_refund_status;
    }

    public void setOrder_refund_status(int order_refund_status) {
        this.order_refund_status = order_refund_status;
    }

    public List<GiftBaseModel> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftBaseModel> gifts) {
        this.gifts = gifts;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    /**
     * The result depends only on what StringUtils.isEmpty reports for the raw pay_time field; no
     * status or amount is checked. So an order with a pay time whose order_status is
     * CODE_DEAL_CLOSED still counts as paid.
     */
    public boolean isPaid() {
        if (StringUtils.isEmpty(pay_time)) return false;
        return true;
    }

    /**
     * Only expired_flag == 1 gives true; 0, 2 or -1 all give false.
     */
    public boolean isExpired() {
        return expired_flag == 1 ? true : false;
    }

    public int getExpired_flag() {
        return expired_flag;
    }

    public void setExpired_flag(int expired_flag) {
        this.expired_flag = expired_flag;
    }

    public int getShipping_status() {
        return shipping_status;
    }

    public void setShipping_status(int shipping_status) {
        this.shipping_status = shipping_status;
    }

    /**
     * True only when order_status is CODE_DEAL_CLOSED, that is -1.
     */
    public boolean isCanel() {
        if (order_status == CODE_DEAL_CLOSED) return true;
        return false;
    }

    /**
     * True only for CODE_NO_SHIPPING, that is 2; an order in CODE_PAY_WAITCONFIRM (6) returns
     * false.
     */
    public boolean isUnShip() {
        if (order_status == CODE_NO_SHIPPING) return true;
        return false;
    }

    /**
     * True only for CODE_DEAL_COMPLETED, that is 5; an order still in CODE_NO_EVALUATION (4)
     * returns false.
     */
    public boolean isCommentFinish() {
        if (order_status == CODE_DEAL_COMPLETED) return true;
        return false;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public double getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(double goods_amount) {
        this.goods_amount = goods_amount;
    }

    /**
     * A null pay_time comes back as an empty string here, while isPaid reads the raw field
     * instead.
     */
    public String getPay_time() {
        if (pay_time == null)
            return "";
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public List<GoodsModel> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<GoodsModel> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public int getOrder_size() {
        return order_size;
    }

    public void setOrder_size(int order_size) {
        this.order_size = order_size;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }

    public double getMoney_paid() {
        return money_paid;
    }

    public void setMoney_paid(double money_paid) {
        this.money_paid = money_paid;
    }

    public double getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(double shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMember_address() {
        return member_address;
    }

    public void setMember_address(String member_address) {
        this.member_address = member_address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * As with isExpired, only payable_flag == 1 returns true.
     */
    public boolean isPayable() {
        return payable_flag == 1 ? true : false;
    }

    public int getPayable_flag() {
        return payable_flag;
    }

    public void setPayable_flag(int payable_flag) {
        this.payable_flag = payable_flag;
    }

    public String getDelivery_number() {
        return delivery_number;
    }

    public void setDelivery_number(String delivery_number) {
        this.delivery_number = delivery_number;
    }

    public String getDelivery_company_name() {
        return delivery_company_name;
    }

    public void setDelivery_company_name(String delivery_company_name) {
        this.delivery_company_name = delivery_company_name;
    }

    public String getDelivery_company_code() {
        return delivery_company_code;
    }

    public void setDelivery_company_code(String delivery_company_code) {
        this.delivery_company_code = delivery_company_code;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getRecive_time() {
        return recive_time;
    }

    public void setRecive_time(String recive_time) {
        this.recive_time = recive_time;
    }

    /**
     * Returns null until setOrderLotteryBrief runs.
     */
    public OrderLotteryBriefModel getOrderLotteryBrief() {
        return orderLotteryBrief;
    }

    public void setOrderLotteryBrief(OrderLotteryBriefModel orderLotteryBrief) {
        this.orderLotteryBrief = orderLotteryBrief;
    }
}
