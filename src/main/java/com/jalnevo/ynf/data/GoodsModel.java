/*
 * Holds one goods record that serves as a product listing, a cart line, an order line and a
 * comment target, depending on which fields the server filled in. Ids, name, shop and market price
 * and the on-sale flag come from inherited GoodsBaseModel getters, and the rest are plain fields
 * with getters and setters. Three builder methods copy selected values into new
 * ConfirmOrderParamsModel, OrderDetailsModel and CommitCommentModel objects, so the fields they
 * read must be set before they are called. Status flags are stored as raw ints and tested against
 * fixed codes by small boolean helpers.
 */
package com.jalnevo.ynf.data;

import android.text.TextUtils;

import com.app.util.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so an instance can be passed whole, with its lists, through any Java serialization
 * path; each builder returns a new object, so changing the result does not change this model.
 */
public class GoodsModel extends GoodsBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Codes for customGoodsType. In this class only GOODS_TYPE_NORMAL is referenced, as that
	 * field's default; the other two are read only by outside code.
	 */
	public static final int GOODS_TYPE_NORMAL=0;
	public static final int GOODS_TYPE_REBATE=1;
	public static final int GOODS_TYPE_PERCENT=2;
	
	private String goodsDesc;//商品详情描述
	private String goodsName;//商品名称
	private String goodsImg;//商品图片
	private int salesVolume;//销量
	private double shopPrice;//售价
	private double marketPrice;//市价
	private double shippingFee;//运费
	private String couponDesc;//优惠券信息
	private long collect_count;
	private boolean allow_goods_number_edit;
	
	private int rebateType;//返利类型
	/**
	 * Starts as the empty string, so the getter returns "" rather than null until a caller
	 * explicitly sets another value.
	 */
	private String rebateActivityId="";//拼单返利活动id
	private double useCouponprice;//可用优惠券总金额
	private double commissionRate;//佣金比例
	private double commissionAmount;//佣金金额
	private boolean showRebateView=false;//是否显示返利视图,默认：不显示自定义返利视图
	/**
	 * Public and also exposed through isChecked()/setChecked(); both routes touch the same field,
	 * and toString/toString2 read it directly.
	 */
	public boolean isChecked;//是否被选中
	private int appointment_status;
	private String content;//留言内容
	private String order_detail_id;//订单明细表主键
	private String status;
	/**
	 * These three ratings start at 5 and are not copied by getCommitCommentModel, so they only
	 * reach whatever reads their getters.
	 */
	private double desmatch = 5;//描述相符
	private double quality = 5;//质量
	private double valueformoney = 5;//性价比
	private String goods_desc;
	/**
	 * All four lists start empty, so their getters return a non-null list unless a setter later
	 * stores null; setters keep the caller's list reference rather than a copy.
	 */
	private ArrayList<DetailDesDataModel> desc=new ArrayList<DetailDesDataModel>();
	private ArrayList<ImageDetailDataModel> gallery=new ArrayList<ImageDetailDataModel>();
	private List<GoodsAttributesModel> attributes=new ArrayList<GoodsAttributesModel>();
	private ArrayList<String> categorys=new ArrayList<String>();
	
	private int customSort=0;//自定义商品排序
	/**
	 * Defaults to GOODS_TYPE_NORMAL (0), so an unset record is treated as the normal type.
	 */
	private int customGoodsType=GOODS_TYPE_NORMAL;//自定义商品类型
	private String goodsSource;//来源平台
	private String galleryVideoUrl;//视频url

	private int activity_status;
	private int restrict_purchase_num;
	private String activity_id;
	/**
	 * A separate field from goodsSource; only this one is normalised by its getter and copied into
	 * the order models.
	 */
	private String goods_source;
	private String activityEndTime;

	private String relId ;
	private String coopPartDetailId ;
	private String shippingFeeType;
	private String createuser;
	private String is_activity_goods;
	private String coopActivityId;
	private int allocated_stock;
	private double refundable_amount;

	private String refundStatus;

	private String goods_type ;
	/**
	 * goodsScore and smellScore start at 5, so a comment built without the user changing them
	 * carries 5 for both.
	 */
	private double goodsScore = 5 ;//商品评分
	private double smellScore = 5 ;//气味评分

	private String giftGoodsDesc;//赠品描述

	private double thresholdPrice;
	private double activityPrice;
	private String typeName;
	private List<GoodsCombinationModel> goodsCombinations=new ArrayList<GoodsCombinationModel>();
	/**
	 * Quantity used by both order builders; it defaults to 0, which yields a zero quantity and
	 * amount in the order line.
	 */
	private int goods_number;
	/**
	 * Independent of shippingFee above; each has its own getter and setter and neither is derived
	 * from the other.
	 */
	private double shipping_fee;
	/**
	 * Raw int flag; isGift() treats only 1 as true, so 0, the default, and any other value read as
	 * not a gift.
	 */
	private int is_gift;
	
	public double getRefundable_amount() {
		return refundable_amount;
	}

	public void setRefundable_amount(double refundable_amount) {
		this.refundable_amount = refundable_amount;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}
	public double getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getGoodsDesc() {
		return goodsDesc;
	}
	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsImg() {
		return goodsImg;
	}
	
	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public int getSalesVolume() {
		return salesVolume;
	}
	public void setSalesVolume(int salesVolume) {
		this.salesVolume = salesVolume;
	}
	public double getShopPrice() {
		return shopPrice;
	}
	public void setShopPrice(double shopPrice) {
		this.shopPrice = shopPrice;
	}
	public double getShippingFee() {
		return shippingFee;
	}
	public void setShippingFee(double shippingFee) {
		this.shippingFee = shippingFee;
	}

	public int getRebateType() {
		return rebateType;
	}

	public void setRebateType(int rebateType) {
		this.rebateType = rebateType;
	}
	public String getRebateActivityId() {
		return rebateActivityId;
	}
	public void setRebateActivityId(String rebateActivityId) {
		this.rebateActivityId = rebateActivityId;
	}
	public double getUseCouponprice() {
		return useCouponprice;
	}
	public void setUseCouponprice(double useCouponprice) {
		this.useCouponprice = useCouponprice;
	}
	public String getCouponDesc() {
		return couponDesc;
	}
	public void setCouponDesc(String couponDesc) {
		this.couponDesc = couponDesc;
	}

	public double getCommissionRate() {
		return commissionRate;
	}
	public void setCommissionRate(double commissionRate) {
		this.commissionRate = commissionRate;
	}
	public double getCommissionAmount() {
		return commissionAmount;
	}
	
	public void setCommissionAmount(double commissionAmount) {
		this.commissionAmount = commissionAmount;
	}
	public boolean isShowRebateView() {
		return showRebateView;
	}
	public void setShowRebateView(boolean showRebateView) {
		this.showRebateView = showRebateView;
	}
	public int getCustomSort() {
		return customSort;
	}
	public void setCustomSort(int customSort) {
		this.customSort = customSort;
	}
	public int getCustomGoodsType() {
		return customGoodsType;
	}
	public void setCustomGoodsType(int customGoodsType) {
		this.customGoodsType = customGoodsType;
	}
	public String getGoodsSource() {
		return goodsSource;
	}
	public void setGoodsSource(String goodsSource) {
		this.goodsSource = goodsSource;
	}
	public String getGalleryVideoUrl() {
		return galleryVideoUrl;
	}
	public void setGalleryVideoUrl(String galleryVideoUrl) {
		this.galleryVideoUrl = galleryVideoUrl;
	}

	public String getGoods_source() {
		// TextUtils.isEmpty is true for null or a zero-length string, and in that case the field
		// itself is overwritten with "". Every later read, including the copies in the order
		// builders, therefore gets a non-null value.
		if (TextUtils.isEmpty(goods_source)){
			goods_source="";
		}
		return goods_source;
	}

	public void setGoods_source(String goods_source) {
		this.goods_source = goods_source;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public int getActivity_status() {
		return activity_status;
	}

	public void setActivity_status(int activity_status) {
		this.activity_status = activity_status;
	}

	public int getRestrict_purchase_num() {
		return restrict_purchase_num;
	}

	public void setRestrict_purchase_num(int restrict_purchase_num) {
		this.restrict_purchase_num = restrict_purchase_num;
	}

	/**
	 * Builds the parameters for confirming an order from this item: goods id, quantity, record id,
	 * shop price, the normalised source, activity id and relId. No totals are computed here, and
	 * the quantity is taken from goods_number as it stands.
	 */
	public ConfirmOrderParamsModel getConfirmOrderParamsModel(){
		
		ConfirmOrderParamsModel confirmOrder=new ConfirmOrderParamsModel();
		confirmOrder.setGoods_id(getGoods_id());
		confirmOrder.setGoods_number(goods_number);
		confirmOrder.setId(getId());
		confirmOrder.setShop_price(getShop_price());
		confirmOrder.setGoods_source(getGoods_source());
		confirmOrder.setActivity_id(getActivity_id());
		confirmOrder.setRelId(getRelId());
		return confirmOrder;
	}

	/**
	 * Builds an order line from this item. It copies the same identifiers and price as
	 * getConfirmOrderParamsModel and adds gift flag, name, market price and a line amount.
	 */
	public OrderDetailsModel getCreateOrderDetailsModel(){
		OrderDetailsModel o = new OrderDetailsModel();
		o.setGoods_id(getGoods_id());
		o.setGoods_number(goods_number);
		// The record's own id is sent as the shopping-cart id, so this builder expects the record
		// to have come from a cart entry.
		o.setShoppingcart_id(getId());
		o.setShop_price(getShop_price());
		// The line amount is the result NumberUtils.multiply returns for the shop price and
		// goods_number. With goods_number still 0 the amount depends on that helper's handling of
		// a zero factor.
		o.setGoods_amount(NumberUtils.multiply(getShop_price(), goods_number));
		o.setIs_gift(getIs_gift());
		o.setGoods_name(getGoods_name());
		o.setMarket_price(getMarket_price());
		o.setGoods_source(getGoods_source());
		o.setActivity_id(getActivity_id());
		o.setRelId(getRelId());
		return o ;
	}

	/**
	 * Packs the review for one purchased item: the free-text content, goods id, the order line it
	 * belongs to and the two scores. desmatch, quality and valueformoney are not included.
	 */
	public CommitCommentModel getCommitCommentModel(){
		CommitCommentModel m = new CommitCommentModel();
		m.setContent(content);
		// Calls the inherited getter directly; this class declares no override of it, so the value
		// matches getGoods_id().
		m.setGoods_id(super.getGoods_id());
		m.setOrder_detail_id(getOrder_detail_id());
		m.setGoodsScore(getGoodsScore());
		m.setSmellScore(getSmellScore());
		return m;
	}

	/**
	 * Tests appointment_status against 1. Together with isExpired (2), any other code, including
	 * the default 0, makes both methods return false.
	 */
	public boolean isNormal(){
		return appointment_status==1;
	}

    public boolean isExpired(){
        return appointment_status==2;
    }
    
    /**
     * Same test as the comment above the is_gift field: only the value 1 counts as a gift.
     */
    public boolean isGift(){
    	return is_gift==1;
    }

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public double getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(double shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public int getIs_gift() {
		return is_gift;
	}

	public void setIs_gift(int is_gift) {
		this.is_gift = is_gift;
	}

	public ArrayList<ImageDetailDataModel> getGallery() {
		return gallery;
	}

	/**
	 * Stores the given list as is, so later changes the caller makes to that list show through
	 * getGallery(); passing null makes the getter return null.
	 */
	public void setGallery(ArrayList<ImageDetailDataModel> gallery) {
		this.gallery = gallery;
	}

	public List<GoodsAttributesModel> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<GoodsAttributesModel> attributes) {
		this.attributes = attributes;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getAppointment_status() {
		return appointment_status;
	}

	public void setAppointment_status(int appointment_status) {
		this.appointment_status = appointment_status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOrder_detail_id() {
		return order_detail_id;
	}

	public void setOrder_detail_id(String order_detail_id) {
		this.order_detail_id = order_detail_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getCollect_count() {
		return collect_count;
	}

	public void setCollect_count(long collect_count) {
		this.collect_count = collect_count;
	}
	public double getDesmatch() {
		return desmatch;
	}

	public void setDesmatch(double desmatch) {
		this.desmatch = desmatch;
	}

	public double getQuality() {
		return quality;
	}

	public void setQuality(double quality) {
		this.quality = quality;
	}

	public double getValueformoney() {
		return valueformoney;
	}

	public void setValueformoney(double valueformoney) {
		this.valueformoney = valueformoney;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	public ArrayList<DetailDesDataModel> getDesc() {
		return desc;
	}

	public void setDesc(ArrayList<DetailDesDataModel> desc) {
		this.desc = desc;
	}

	public boolean isAllow_goods_number_edit() {
		return allow_goods_number_edit;
	}

	public void setAllow_goods_number_edit(boolean allow_goods_number_edit) {
		this.allow_goods_number_edit = allow_goods_number_edit;
	}
	
	/**
	 * Builds a debug string with the identifying fields, the price, the check flag, the desc list
	 * through the list's own toString, and finally the superclass's toString output.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id:"+getId()+",");
		sb.append("goods_id:"+getGoods_id()+",");
		sb.append("goods_name:"+getGoods_name()+",");
		sb.append("activity_id:"+getActivity_id()+",");
		sb.append("isChecked:"+isChecked+",");
		sb.append("is_on_sale:"+getIs_on_sale()+",");
		sb.append("shop_price:"+getShop_price()+",");
		sb.append("desc:"+desc+" ");
		sb.append("isChecked:" + isChecked+" ");
		// Appended last, so the inherited fields appear after this class's fields in the output.
		sb.append(super.toString());
		
		return sb.toString();
	}

	/**
	 * A shorter variant of toString that leaves out desc and the superclass output and keeps a
	 * trailing comma after the last field.
	 */
	public String toString2() {
		StringBuffer sb = new StringBuffer();
		sb.append("isChecked:" + isChecked+",");
		sb.append("goods_name:"+getGoods_name()+",");
		sb.append("id:"+getId()+",");
		sb.append("goods_id:"+getGoods_id()+",");
		sb.append("activity_id:"+getActivity_id()+",");
		sb.append("is_on_sale:"+getIs_on_sale()+",");
		sb.append("shop_price:"+getShop_price()+",");
		return sb.toString();
	}

	public String getCreateuser() {
		return createuser;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

	public String getIs_activity_goods() {
		return is_activity_goods;
	}

	public void setIs_activity_goods(String is_activity_goods) {
		this.is_activity_goods = is_activity_goods;
	}

	public String getCoopActivityId() {
		return coopActivityId;
	}

	public void setCoopActivityId(String coopActivityId) {
		this.coopActivityId = coopActivityId;
	}

	public String getRelId() {
		return relId;
	}

	public void setRelId(String relId) {
		this.relId = relId;
	}

	public String getShippingFeeType() {
		return shippingFeeType;
	}

	public void setShippingFeeType(String shippingFeeType) {
		this.shippingFeeType = shippingFeeType;
	}

	public String getActivityEndTime() {
		return activityEndTime;
	}

	public void setActivityEndTime(String activityEndTime) {
		this.activityEndTime = activityEndTime;
	}

	public int getAllocated_stock() {
		return allocated_stock;
	}

	public void setAllocated_stock(int allocated_stock) {
		this.allocated_stock = allocated_stock;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public double getGoodsScore() {
		return goodsScore;
	}

	public void setGoodsScore(double goodsScore) {
		this.goodsScore = goodsScore;
	}

	public double getSmellScore() {
		return smellScore;
	}

	public void setSmellScore(double smellScore) {
		this.smellScore = smellScore;
	}

	public String getGiftGoodsDesc() {
		return giftGoodsDesc;
	}

	public void setGiftGoodsDesc(String giftGoodsDesc) {
		this.giftGoodsDesc = giftGoodsDesc;
	}

	public double getThresholdPrice() {
		return thresholdPrice;
	}

	public void setThresholdPrice(double thresholdPrice) {
		this.thresholdPrice = thresholdPrice;
	}

	public double getActivityPrice() {
		return activityPrice;
	}

	public void setActivityPrice(double activityPrice) {
		this.activityPrice = activityPrice;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<GoodsCombinationModel> getGoodsCombinations() {
		return goodsCombinations;
	}

	public void setGoodsCombinations(List<GoodsCombinationModel> goodsCombinations) {
		this.goodsCombinations = goodsCombinations;
	}

	public ArrayList<String> getCategorys() {
		return categorys;
	}

	public void setCategorys(ArrayList<String> categorys) {
		this.categorys = categorys;
	}
}
