/*
 * Holds the data for one group-buy detail view as a serializable bean. Flat price, count, status
 * and time fields sit beside a nested activity summary, a goods model, a list of comments and a
 * list of user group-buy entries. Each field is reached only through its getter and setter pair,
 * and toString joins all of them into one line. No serialVersionUID is declared, so Java derives
 * one from the class shape, and adding, removing or retyping a field changes it for existing
 * serialized data.
 */
package com.jalnevo.ynf.groupbuy.data;

import com.jalnevo.ynf.data.CommentModel;
import com.jalnevo.ynf.data.GoodsModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 拼单详情简表
 */

public class CoopDetailBriefModel implements Serializable {

    /**
     * 商品id
     */
    private String goodsId;

    /**
     * 商店报价
     */
    private double shopPrice;

    /**
     * 众筹报价
     */
    private double coopPrice;

    /**
     * 活动类型
     */
    private String activityType;

    /**
     * 评论数量
     */
    private int commentNumber;


    /**
     * 参与众筹的人数
     */
    private int joinNum;

    /**
     * 状态
     */
    private String activityStatus;

    /**
     * 活动开始时间
     */
    private String activityStartTime;

    /**
     * 活动过期时间
     */
    private String activityEndTime;

    /**
     * 拼单活动简表
     */
    private coopActivityBriefModel coopActivityBrief;

    /**
     * 评论列表
     */
    private List<CommentModel> comments = new ArrayList<>();

    /**
     * 商品简表
     */
    private GoodsModel goods;

    /**
     * 显示的拼单用户列表
     */
    private List<userCoopDetailInfoModel> shownCoop = new ArrayList<>();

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
     * Prices are held as double, so a difference such as shopPrice minus coopPrice can carry
     * binary rounding error; round before comparing or displaying.
     */
    public double getCoopPrice() {
        return coopPrice;
    }

    public void setCoopPrice(double coopPrice) {
        this.coopPrice = coopPrice;
    }

    /**
     * activityType and activityStatus are Strings here, while coopActivityBriefModel holds values
     * of the same names as int; nothing in this class converts between the two.
     */
    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    public GoodsModel getGoods() {
        return goods;
    }

    public void setGoods(GoodsModel goods) {
        this.goods = goods;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    /**
     * The end time is named activityEndTime here but activityExpireTime in coopActivityBriefModel;
     * both are plain Strings with no parsing or format check.
     */
    public String getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public coopActivityBriefModel getCoopActivityBrief() {
        return coopActivityBrief;
    }

    public void setCoopActivityBrief(coopActivityBriefModel coopActivityBrief) {
        this.coopActivityBrief = coopActivityBrief;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds to it changes this model; it starts
     * as an empty ArrayList and stays non-null until setComments is given null.
     */
    public List<CommentModel> getComments() {
        return comments;
    }

    /**
     * Stores the given reference as is, replacing the default empty list; passing null makes
     * getComments return null and toString print comments=null.
     */
    public void setComments(List<CommentModel> comments) {
        this.comments = comments;
    }

    public List<userCoopDetailInfoModel> getShownCoop() {
        return shownCoop;
    }

    /**
     * Same sharing rule as setComments: the caller's list becomes this model's list, so later
     * changes to it show through getShownCoop.
     */
    public void setShownCoop(List<userCoopDetailInfoModel> shownCoop) {
        this.shownCoop = shownCoop;
    }

    @Override
    public String toString() {
        // Built by string concatenation: String fields are wrapped in single quotes, numbers and
        // objects are not, and null fields print as null. coopActivityBriefModel and
        // userCoopDetailInfoModel override no toString, so the nested brief and each shownCoop
        // element print in Object's default form of class name and hash code.
        return "CoopDetailBriefModel{" +
                "goodsId='" + goodsId + '\'' +
                ", shopPrice=" + shopPrice +
                ", coopPrice=" + coopPrice +
                ", activityType='" + activityType + '\'' +
                ", commentNumber=" + commentNumber +
                ", joinNum=" + joinNum +
                ", activityStatus='" + activityStatus + '\'' +
                ", activityStartTime='" + activityStartTime + '\'' +
                ", activityEndTime='" + activityEndTime + '\'' +
                ", coopActivityBrief=" + coopActivityBrief +
                ", comments=" + comments +
                ", goods=" + goods +
                ", shownCoop=" + shownCoop +
                '}';
    }
}
