/*
 * Describes one goods item for listing and cart use: ids, name, image, serial number, three
 * prices, stock and sales counts, sale state, promotion flags, and selection state. The sale state
 * is an int code, read through isOnSale and isReservable, which each test one value. Several
 * boolean fields have more than one getter that returns the same field, so any of those names
 * reads the same value.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class GoodsBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String goods_id;
	private String goods_name;
	private String goods_img;
	private String goods_sn;
	/**
	 * The three price fields are independent doubles; none is computed from another.
	 */
	private double shop_price;//售价
	private double market_price;//市价
	private double goods_price;//原价
	private int stock_number;//库存
	private int sales_volume;//销量
	/**
	 * Only the values 1 and 2 are read by helper methods; 0 or any other value makes both helpers
	 * return false.
	 */
	private int is_on_sale;//0下架，1在售，2预订
	private String watermarkUrl;//水印图
	private String efficacy;//功效
	/**
	 * Stored as text, so ordering by it as a String puts "10" before "9" unless the caller parses
	 * it.
	 */
	private String sort;//列表排序值
	private boolean is_coupon_allowed;//是否可用优惠券
	/**
	 * Unlike is_coupon_allowed, this flag is a String, so it is checked as text such as "1".
	 */
	private String is_allow_credit;//是否可用积分抵扣 1是
	private int apply_refund_flag;//是否可申请退款
	private boolean selected;
	private boolean editMode;

	/**
	 * True only when is_on_sale equals 1; for example, 2 returns false here but true from
	 * isReservable.
	 */
	public boolean isOnSale() {
		return is_on_sale == 1;
	}

	/**
	 * True only when is_on_sale equals 2, so it never overlaps with isOnSale.
	 */
	public boolean isReservable() {
		return is_on_sale == 2;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}

	public double getShop_price() {
		return shop_price;
	}

	public void setShop_price(double shop_price) {
		this.shop_price = shop_price;
	}

	public double getMarket_price() {
		return market_price;
	}

	public void setMarket_price(double market_price) {
		this.market_price = market_price;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	public int getStock_number() {
		return stock_number;
	}

	public void setStock_number(int stock_number) {
		this.stock_number = stock_number;
	}

	public int getSales_volume() {
		return sales_volume;
	}

	public void setSales_volume(int sales_volume) {
		this.sales_volume = sales_volume;
	}

	public int getIs_on_sale() {
		return is_on_sale;
	}

	public void setIs_on_sale(int is_on_sale) {
		this.is_on_sale = is_on_sale;
	}

	public String getWatermarkUrl() {
		return watermarkUrl;
	}

	public void setWatermarkUrl(String watermarkUrl) {
		this.watermarkUrl = watermarkUrl;
	}

	public String getEfficacy() {
		return efficacy;
	}

	public void setEfficacy(String efficacy) {
		this.efficacy = efficacy;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * This getter and the two below all return the same is_coupon_allowed field; only
	 * setIs_coupon_allowed changes it.
	 */
	public boolean is_coupon_allowed() {
		return is_coupon_allowed;
	}

	public boolean getIs_coupon_allowed() {
		return is_coupon_allowed;
	}

	public boolean isIs_coupon_allowed() {
		return is_coupon_allowed;
	}

	public void setIs_coupon_allowed(boolean is_coupon_allowed) {
		this.is_coupon_allowed = is_coupon_allowed;
	}

	public String getIs_allow_credit() {
		return is_allow_credit;
	}

	public void setIs_allow_credit(String is_allow_credit) {
		this.is_allow_credit = is_allow_credit;
	}

	public int getApply_refund_flag() {
		return apply_refund_flag;
	}

	public void setApply_refund_flag(int apply_refund_flag) {
		this.apply_refund_flag = apply_refund_flag;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Returns the same field as isSelected.
	 */
	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * The class declares this getter but no setter for editMode.
	 */
	public boolean getEditMode() {
		return editMode;
	}
}
