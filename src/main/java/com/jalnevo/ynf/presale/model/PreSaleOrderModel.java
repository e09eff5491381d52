/*
 * Serializable holder for a presale order confirmation: a price summary, the order id, the
 * selected shipping card and coupon, credit data, the default address, goods, presale activity
 * info, and lists of usable shipping cards, coupons and payment methods. It has only field
 * accessors and no logic or checks. The four lists start as empty ArrayLists, so their getters
 * return a non-null list unless a setter has stored null. The getters return the stored list
 * itself, so a caller that changes it changes the model.
 */
package com.jalnevo.ynf.presale.model;

import com.jalnevo.ynf.data.ConfirmIntegralModel;
import com.jalnevo.ynf.data.ConfirmPriceModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.MyAddressModel;
import com.jalnevo.ynf.data.PaymentMethodModel;
import com.jalnevo.ynf.data.ShippingCardModel;
import com.jalnevo.ynf.data.UserCouponBrief;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if every non-null field's runtime type is
 * Serializable too.
 */
public class PreSaleOrderModel implements Serializable {
    private ConfirmPriceModel price;//各项价格汇总
    private List<ShippingCardModel> enableShippingCardList = new ArrayList<>();   //可用的配送方式
    private String orderId;//预售订单id
    private ShippingCardModel shippingCard;//快递卡
    private UserCouponBrief coupon;//优惠券
    /**
     * Typed as ArrayList rather than List, and its getter and setter use the same concrete type.
     */
    private ArrayList<UserCouponBrief> enableCouponList = new ArrayList<>();
    private ConfirmIntegralModel creditAmount;//积分
    private MyAddressModel defaultAddress;//地址
    private List<GoodsModel> goodsList = new ArrayList<>();//商品信息
    private PresaleActivityInfoModel presaleActivityInfo;//预售活动信息
    private List<PaymentMethodModel> paymentMethodList = new ArrayList<>(); //可用的支付方式


    public ConfirmPriceModel getPrice() {
        return price;
    }

    public void setPrice(ConfirmPriceModel price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public ShippingCardModel getShippingCard() {
        return shippingCard;
    }

    public void setShippingCard(ShippingCardModel shippingCard) {
        this.shippingCard = shippingCard;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ShippingCardModel> getEnableShippingCardList() {
        return enableShippingCardList;
    }

    /**
     * Stores the reference as given; passing null replaces the empty default, and later getter
     * calls return null.
     */
    public void setEnableShippingCardList(List<ShippingCardModel> enableShippingCardList) {
        this.enableShippingCardList = enableShippingCardList;
    }

    public UserCouponBrief getCoupon() {
        return coupon;
    }

    public void setCoupon(UserCouponBrief coupon) {
        this.coupon = coupon;
    }

    public ArrayList<UserCouponBrief> getEnableCouponList() {
        return enableCouponList;
    }

    public void setEnableCouponList(ArrayList<UserCouponBrief> enableCouponList) {
        this.enableCouponList = enableCouponList;
    }

    public ConfirmIntegralModel getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(ConfirmIntegralModel creditAmount) {
        this.creditAmount = creditAmount;
    }

    public MyAddressModel getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(MyAddressModel defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public List<GoodsModel> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsModel> goodsList) {
        this.goodsList = goodsList;
    }

    public PresaleActivityInfoModel getPresaleActivityInfo() {
        return presaleActivityInfo;
    }

    public void setPresaleActivityInfo(PresaleActivityInfoModel presaleActivityInfo) {
        this.presaleActivityInfo = presaleActivityInfo;
    }

    public List<PaymentMethodModel> getPaymentMethodList() {
        return paymentMethodList;
    }

    public void setPaymentMethodList(List<PaymentMethodModel> paymentMethodList) {
        this.paymentMethodList = paymentMethodList;
    }
}
