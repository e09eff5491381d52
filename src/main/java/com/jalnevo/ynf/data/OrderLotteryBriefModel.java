/*
 * Serializable brief of an order lottery: a join flag plus the activity's name, description and
 * address. All four are plain strings with no derived helpers.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class OrderLotteryBriefModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The flag is a string, not a boolean, and unlike MyAddressModel.isDefaultAddress there is no
	 * helper here, so callers must test the value themselves.
	 */
	private String is_join_order_lottery;//是否参与订单抽奖 1是
	private String activity_name;
	private String activity_descript;
	private String activity_url;

	public String getIs_join_order_lottery() {
		return is_join_order_lottery;
	}

	public void setIs_join_order_lottery(String is_join_order_lottery) {
		this.is_join_order_lottery = is_join_order_lottery;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_descript() {
		return activity_descript;
	}

	public void setActivity_descript(String activity_descript) {
		this.activity_descript = activity_descript;
	}

	public String getActivity_url() {
		return activity_url;
	}

	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
	}
}
