/*
 * Serializable container for order confirmation data. It holds price, goods, payment methods, the
 * default address, rebate and credit info, a gift activity and a match-price brief. It also holds
 * the selected coupon with its enabled and disabled coupon lists, presale info, the selected
 * shipping card with its enabled cards, a rebate for discount and a commission amount. It only
 * stores and returns these values; no field is derived from another. Goods, payment methods and
 * enabled shipping cards start as empty lists. The coupon lists and every single-object field
 * start as null.
 */
package com.jalnevo.ynf.data;

import com.jalnevo.ynf.mvp.model.CommissionAmount;
import com.jalnevo.ynf.presale.model.PresaleActivityInfoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认相关信息
 */
public class ConfirmDataModel implements Serializable {
    private ConfirmPriceModel price;
    /**
     * The empty default lets the goods list be looped over before any data is set.
     */
    private List<GoodsModel> goodsList = new ArrayList<>();
    private List<PaymentMethodModel> paymentMethodList = new ArrayList<>();
    private MyAddressModel defaultAddress;
    private ConfirmRebateModel rebate;
    private ConfirmIntegralModel creditAmount;
    private GiftModel meetActivity;
    private MatchPriceBriefModel matchPriceBrief;
    /**
     * The selected coupon is held apart from the enabled list, and nothing here checks that it is
     * one of its entries.
     */
    private UserCouponBrief coupon;
    /**
     * The coupon lists have no default value, so their getters return null until set, unlike
     * goodsList.
     */
    private ArrayList<UserCouponBrief> enableCouponList;
    private ArrayList<UserCouponBrief> disableCouponList;
    private PresaleActivityInfoModel presaleActivityInfo; //预售活动信息
    /**
     * Uses the same split as coupons: one chosen card plus a list of enabled cards, with no link
     * between them enforced here.
     */
    private ShippingCardModel shippingCard;
    private List<ShippingCardModel> enableShippingCardList = new ArrayList<>();
    /**
     * Has the same type as rebate but is a separate value; setting one leaves the other unchanged.
     */
    private ConfirmRebateModel rebateForDiscount;
    private CommissionAmount commissionAmount;

    public CommissionAmount getCommissionAmount() {
        return commissionAmount;
    }

    public void setCommissionAmount(CommissionAmount commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    /**
     * Prints only creditAmount and commissionAmount, each through its own toString.
     */
    @Override
    public String toString() {
        return "ConfirmDataModel{" +
                ", creditAmount=" + creditAmount +
                ", commissionAmount=" + commissionAmount;
    }

    /**
     * Returns the stored list reference itself, so any changes a caller makes to it show up in
     * this model.
     */
    public ArrayList<UserCouponBrief> getDisableCouponList() {
        return disableCouponList;
    }

    public void setDisableCouponList(ArrayList<UserCouponBrief> disableCouponList) {
        this.disableCouponList = disableCouponList;
    }

    public PresaleActivityInfoModel getPresaleActivityInfo() {
        return presaleActivityInfo;
    }

    public void setPresaleActivityInfo(PresaleActivityInfoModel presaleActivityInfo) {
        this.presaleActivityInfo = presaleActivityInfo;
    }

    public ShippingCardModel getShippingCard() {
        return shippingCard;
    }

    public void setShippingCard(ShippingCardModel shippingCard) {
        this.shippingCard = shippingCard;
    }

    public List<ShippingCardModel> getEnableShippingCardList() {
        return enableShippingCardList;
    }

    public void setEnableShippingCardList(List<ShippingCardModel> enableShippingCardList) {
        this.enableShippingCardList = enableShippingCardList;
    }

    public GiftModel getMeetActivity() {
        return meetActivity;
    }

    public void setMeetActivity(GiftModel meetActivity) {
        this.meetActivity = meetActivity;
    }

    public UserCouponBrief getCoupon() {
        return coupon;
    }

    public void setCoupon(UserCouponBrief coupon) {
        this.coupon = coupon;
    }

    public ConfirmPriceModel getPrice() {
        return price;
    }

    public void setPrice(ConfirmPriceModel price) {
        this.price = price;
    }

    public List<GoodsModel> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsModel> goodsList) {
        this.goodsList = goodsList;
    }

    public List<PaymentMethodModel> getPaymentMethodList() {
        return paymentMethodList;
    }

    public void setPaymentMethodList(List<PaymentMethodModel> paymentMethodList) {
        this.paymentMethodList = paymentMethodList;
    }

    public MyAddressModel getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(MyAddressModel defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public ConfirmRebateModel getRebate() {
        return rebate;
    }

    public void setRebate(ConfirmRebateModel rebate) {
        this.rebate = rebate;
    }

    public ConfirmIntegralModel getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(ConfirmIntegralModel creditAmount) {
        this.creditAmount = creditAmount;
    }

    public MatchPriceBriefModel getMatchPriceBrief() {
        return matchPriceBrief;
    }

    public void setMatchPriceBrief(MatchPriceBriefModel matchPriceBrief) {
        this.matchPriceBrief = matchPriceBrief;
    }

    public ArrayList<UserCouponBrief> getEnableCouponList() {
        return enableCouponList;
    }

    public void setEnableCouponList(ArrayList<UserCouponBrief> enableCouponList) {
        this.enableCouponList = enableCouponList;
    }

    public ConfirmRebateModel getRebateForDiscount() {
        return rebateForDiscount;
    }

    public void setRebateForDiscount(ConfirmRebateModel rebateForDiscount) {
        this.rebateForDiscount = rebateForDiscount;
    }
}
