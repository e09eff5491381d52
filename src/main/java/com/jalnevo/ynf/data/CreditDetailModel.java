/*
 * Records one credit ledger entry: a type code, the change in credit as an int, a channel name,
 * and a creation time kept as text.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class CreditDetailModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private int change_credit;//积分变化
	private String channel_name;
	/**
	 * Kept as a String exactly as received; nothing here parses it into a date.
	 */
	private String createtime;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getChange_credit() {
		return change_credit;
	}

	public void setChange_credit(int change_credit) {
		this.change_credit = change_credit;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
