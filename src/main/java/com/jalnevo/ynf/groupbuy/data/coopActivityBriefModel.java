/*
 * Carries the summary of one group-buy activity as a serializable bean: ids and goods display
 * data, shop and group prices, people counts, three stock counts, type and status codes, start and
 * expiry times, and share text. It has getters and setters only, and it is nested inside both
 * CoopDetailBriefModel and userCoopDetailInfoModel. No method checks or links the values, so
 * whoever fills it must keep related fields, such as the stock counts, consistent.
 */
package com.jalnevo.ynf.groupbuy.data;

import java.io.Serializable;

/**
 * 拼单简要信息
 */

public class coopActivityBriefModel implements Serializable{

    /**
     * 活动id
     */
    private String activityId;

    /**
     * 商品名字
     */
    private String goodsName;

    /**
     * 商品图片
     */
    private String goodsImage;

    /**
     * 商品id
     */
    private String goodsId;

    /**
     * 商品店报价
     */
    private double shopPrice;

    /**
     * 参与众筹的人数
     */
    private int joinNum;

    /**
     * 众筹报价
     */
    private double coopPrice;

    /**
     * 多少人开团
     */
    private int pcpNum;

    /**
     * 总库存
     */
    private int totalStock;

    /**
     * 已经预定的数量
     */
    private int bookNum;

    /**
     * 剩余库存
     */
    private int stockNum;

    /**
     * 活动类型
     */
    private int activityType;

    /**
     * 活动开始时间
     */
    private String activityStartTime;

    /**
     * 活动过期时间
     */
    private String activityExpireTime;

    /**
     * 分享标题
     */
    private String shareTitle;

    /**
     * 分享内容
     */
    private String shareContent;

    /**
     * 活动状态
     */
    private int activityStatus;

    /**
     * bookNum, stockNum and totalStock are set independently; nothing keeps stockNum equal to
     * totalStock minus bookNum, so setting bookNum to 3 on a totalStock of 10 leaves stockNum
     * unchanged until setStockNum is called.
     */
    public int getBookNum() {
        return bookNum;
    }

    public void setBookNum(int bookNum) {
        this.bookNum = bookNum;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    /**
     * joinNum and pcpNum are separate counts; the class neither compares them nor stops joinNum
     * from exceeding pcpNum.
     */
    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public double getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(double shopPrice) {
        this.shopPrice = shopPrice;
    }

    /**
     * coopPrice is not checked against shopPrice, so nothing here guarantees the group price is
     * the lower one.
     */
    public double getCoopPrice() {
        return coopPrice;
    }

    public void setCoopPrice(double coopPrice) {
        this.coopPrice = coopPrice;
    }

    /**
     * Type and status are bare int codes with no constants or validation in this class; a field
     * never set reads as 0.
     */
    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    public int getPcpNum() {
        return pcpNum;
    }

    public void setPcpNum(int pcpNum) {
        this.pcpNum = pcpNum;
    }

    public int getTotalStock() {
        return totalStock;
    }

    public void setTotalStock(int totalStock) {
        this.totalStock = totalStock;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    /**
     * Start and expiry times are unparsed Strings; one never set reads as null, and their order is
     * not checked.
     */
    public String getActivityExpireTime() {
        return activityExpireTime;
    }

    public void setActivityExpireTime(String activityExpireTime) {
        this.activityExpireTime = activityExpireTime;
    }
}
