/*
 * Aggregates everything a goods detail view receives: the goods itself and its state flags,
 * comments and their count, activity and coupon briefs, and related goods. It also holds optional
 * promotion blocks (spree, match-price, presale, group-buy and the shown group list), a post brief
 * with its count, and commission and recommendation keys. The list fields start empty, while the
 * single nested objects stay null until set, so callers must null-check them before reading them.
 * The getCollected helper converts a boolean into the 1 or 0 form used for a collect request.
 */
package com.jalnevo.ynf.data;

import com.jalnevo.ynf.community.data.MyPostModel;
import com.jalnevo.ynf.groupbuy.data.coopActivityBriefModel;
import com.jalnevo.ynf.groupbuy.data.userCoopDetailInfoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set, so getGoods() must be checked before reading any goods fields.
	 */
	private GoodsModel goods;//商品信息
	private String goodsId;
	private boolean collected;//是否已收藏
	private boolean reserved;//是否已预约
	/**
	 * The comment count is a String while goodsPostNum is an int, so the two counts need different
	 * handling.
	 */
	private String commentNumber;//评论数
	/**
	 * This list and the other list fields start empty, so they are non-null unless a setter is
	 * passed null.
	 */
	private List<CommentModel> comments = new ArrayList<CommentModel>();
	private List<GoodsDetailActivityModel> activity = new ArrayList<GoodsDetailActivityModel>();//活动列表
	private String activityType;
	private List<String> coupon4GoodsBriefs = new ArrayList<String>();//优惠券简介
	private List<String> rebateActivityBriefs = new ArrayList<String>();//返利活动简介
	private List<GoodsBriefModel> goodsRelDetails = new ArrayList<GoodsBriefModel>();//关联商品
	/**
	 * This field and the promotion blocks below are null when absent, and any of them may be
	 * missing independently.
	 */
	private GoodsSpreeModel goodsSpreeActivity;//限时抢购活动
	private MatchPriceRuleModel matchPriceRule;//搭配购规则
	private PresaleActivityModel presaleActivityInfo;//预售活动信息
	private coopActivityBriefModel coopActivityBrief;//拼团活动信息
	private List<userCoopDetailInfoModel> shownCoop = new ArrayList<userCoopDetailInfoModel>();//正在拼团列表
	private MyPostModel postBrief;//商品心得
	private int goodsPostNum;//心得数
	/**
	 * Stored as a String, so it is checked as text such as "1".
	 */
	private String isCommissionUser;//是否分享官 1是
	private String commissionType;
	private String commissionSecurityId;
	private String recommendId;

	/**
	 * 收藏请求参数：collected为true时收藏(1)，否则取消收藏(0)
	 */
	public int getCollected(boolean collected) {
		// Uses only its argument and ignores the collected field; for example, getCollected(true)
		// returns 1 even when isCollected() is false. Because it takes a parameter, JavaBeans
		// introspection does not treat it as the getter for collected.
		return collected ? 1 : 0;
	}

	public GoodsModel getGoods() {
		return goods;
	}

	public void setGoods(GoodsModel goods) {
		this.goods = goods;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public boolean isReserved() {
		return reserved;
	}

	public void setReserved(boolean reserved) {
		this.reserved = reserved;
	}

	public String getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}

	public List<CommentModel> getComments() {
		return comments;
	}

	public void setComments(List<CommentModel> comments) {
		this.comments = comments;
	}

	public List<GoodsDetailActivityModel> getActivity() {
		return activity;
	}

	public void setActivity(List<GoodsDetailActivityModel> activity) {
		this.activity = activity;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public List<String> getCoupon4GoodsBriefs() {
		return coupon4GoodsBriefs;
	}

	public void setCoupon4GoodsBriefs(List<String> coupon4GoodsBriefs) {
		this.coupon4GoodsBriefs = coupon4GoodsBriefs;
	}

	public List<String> getRebateActivityBriefs() {
		return rebateActivityBriefs;
	}

	public void setRebateActivityBriefs(List<String> rebateActivityBriefs) {
		this.rebateActivityBriefs = rebateActivityBriefs;
	}

	public List<GoodsBriefModel> getGoodsRelDetails() {
		return goodsRelDetails;
	}

	public void setGoodsRelDetails(List<GoodsBriefModel> goodsRelDetails) {
		this.goodsRelDetails = goodsRelDetails;
	}

	public GoodsSpreeModel getGoodsSpreeActivity() {
		return goodsSpreeActivity;
	}

	public void setGoodsSpreeActivity(GoodsSpreeModel goodsSpreeActivity) {
		this.goodsSpreeActivity = goodsSpreeActivity;
	}

	public MatchPriceRuleModel getMatchPriceRule() {
		return matchPriceRule;
	}

	public void setMatchPriceRule(MatchPriceRuleModel matchPriceRule) {
		this.matchPriceRule = matchPriceRule;
	}

	public PresaleActivityModel getPresaleActivityInfo() {
		return presaleActivityInfo;
	}

	public void setPresaleActivityInfo(PresaleActivityModel presaleActivityInfo) {
		this.presaleActivityInfo = presaleActivityInfo;
	}

	public coopActivityBriefModel getCoopActivityBrief() {
		return coopActivityBrief;
	}

	public void setCoopActivityBrief(coopActivityBriefModel coopActivityBrief) {
		this.coopActivityBrief = coopActivityBrief;
	}

	public List<userCoopDetailInfoModel> getShownCoop() {
		return shownCoop;
	}

	public void setShownCoop(List<userCoopDetailInfoModel> shownCoop) {
		this.shownCoop = shownCoop;
	}

	public MyPostModel getPostBrief() {
		return postBrief;
	}

	public void setPostBrief(MyPostModel postBrief) {
		this.postBrief = postBrief;
	}

	public int getGoodsPostNum() {
		return goodsPostNum;
	}

	public void setGoodsPostNum(int goodsPostNum) {
		this.goodsPostNum = goodsPostNum;
	}

	public String getIsCommissionUser() {
		return isCommissionUser;
	}

	public void setIsCommissionUser(String isCommissionUser) {
		this.isCommissionUser = isCommissionUser;
	}

	public String getCommissionType() {
		return commissionType;
	}

	public void setCommissionType(String commissionType) {
		this.commissionType = commissionType;
	}

	public String getCommissionSecurityId() {
		return commissionSecurityId;
	}

	public void setCommissionSecurityId(String commissionSecurityId) {
		this.commissionSecurityId = commissionSecurityId;
	}

	public String getRecommendId() {
		return recommendId;
	}

	public void setRecommendId(String recommendId) {
		this.recommendId = recommendId;
	}
}
