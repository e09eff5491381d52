/*
 * Holds one row of a user's group-buy list: goods image and name, status code, group size,
 * activity price and participation id, as a serializable bean with plain getters and setters and
 * no checks.
 */
package com.jalnevo.ynf.groupbuy.data;

import java.io.Serializable;

/**
 *用户拼单信息列表
 */

public class userCoopListModel implements Serializable {

    /**
     * 商品图片
     */
    private String goodsImg;

    /**
     * 商品名字
     */
    private String goodsName;

    /**
     * 拼单状态
     */
    private int coopStatus;

    /**
     * 拼团人数
     */
    private int pcpNum;

    /**
     * 活动价格
     */
    private double activityPrice;

    /**
     * 拼单参与的id
     */
    private int coopPartId;

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getCoopStatus() {
        return coopStatus;
    }

    public void setCoopStatus(int coopStatus) {
        this.coopStatus = coopStatus;
    }

    public int getPcpNum() {
        return pcpNum;
    }

    public void setPcpNum(int pcpNum) {
        this.pcpNum = pcpNum;
    }

    /**
     * The price is a double, so sums across rows can pick up rounding error and should be rounded
     * before display.
     */
    public double getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(double activityPrice) {
        this.activityPrice = activityPrice;
    }

    /**
     * coopPartId is an int here, while userCoopDetailInfoModel keeps its participation ids as
     * Strings, so moving an id between the two needs an explicit conversion.
     */
    public int getCoopPartId() {
        return coopPartId;
    }

    public void setCoopPartId(int coopPartId) {
        this.coopPartId = coopPartId;
    }
}
