/*
 * Holds a match-price rule id, an enable flag and a goods count as received, with no conversion
 * between them.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class MatchPriceBriefModel implements Serializable{
	private String mp_rule_id;

	/**
	 * The enable flag is kept as a String and returned unchanged; nothing here turns it into a
	 * boolean.
	 */
	public String getMatchPriceRuleEnable() {
		return matchPriceRuleEnable;
	}

	public void setMatchPriceRuleEnable(String matchPriceRuleEnable) {
		this.matchPriceRuleEnable = matchPriceRuleEnable;
	}

	private String matchPriceRuleEnable;
	private int mp_goods_num;

	public String getMp_rule_id() {
		return mp_rule_id;
	}

	public void setMp_rule_id(String mp_rule_id) {
		this.mp_rule_id = mp_rule_id;
	}

	public int getMp_goods_num() {
		return mp_goods_num;
	}

	public void setMp_goods_num(int mp_goods_num) {
		this.mp_goods_num = mp_goods_num;
	}
}
