/*
 * Identifies one cart line for deletion by cart id, goods id, source code, quantity, relation id
 * and activity id. Unlike ConfirmOrderParamsModel, goods_source here can only be set from a
 * String.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class GoodsDeleteModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;//购物车id
	private String goods_id;
	private String goods_source;
	/**
	 * An int with no bounds check; zero passes through as given.
	 */
	private int goods_number;
	private String relId;
	private String activity_id;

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

	public String getGoods_source() {
		return goods_source;
	}

	public void setGoods_source(String goods_source) {
		this.goods_source = goods_source;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public String getRelId() {
		return relId;
	}

	public void setRelId(String relId) {
		this.relId = relId;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
}
