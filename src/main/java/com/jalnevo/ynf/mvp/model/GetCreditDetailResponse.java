/*
 * Holds a credit detail response: the user's current credit as a long, a list of CreditDetailModel
 * records, and a boolean flag named queryHistoryFlag.
 */
package com.jalnevo.ynf.mvp.model;

import com.jalnevo.ynf.data.CreditDetailModel;

import java.io.Serializable;
import java.util.List;

/**
 * 获取用户积分明细
 */
public class GetCreditDetailResponse implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to false when never set.
	 */
	private boolean queryHistoryFlag;
	
	/**
	 * A long, so large totals do not overflow the way an int would above 2147483647.
	 */
	private long userCurrentCredit;

	/**
	 * Stays null until set, so callers must check for null before iterating.
	 */
	private List<CreditDetailModel> creditRecordList;

	public boolean isQueryHistoryFlag() {
		return queryHistoryFlag;
	}

	public void setQueryHistoryFlag(boolean queryHistoryFlag) {
		this.queryHistoryFlag = queryHistoryFlag;
	}

	public long getUserCurrentCredit() {
		return userCurrentCredit;
	}

	public void setUserCurrentCredit(long userCurrentCredit) {
		this.userCurrentCredit = userCurrentCredit;
	}

	public List<CreditDetailModel> getCreditRecordList() {
		return creditRecordList;
	}

	public void setCreditRecordList(List<CreditDetailModel> creditRecordList) {
		this.creditRecordList = creditRecordList;
	}
	
}
