/*
 * Mutable holder pairing an amount with a list of commission records, read and replaced only
 * through getters and setters.
 */
package com.jalnevo.ynf.mvp.model;

import java.util.ArrayList;
import java.util.List;

public class CommissionRecordData {
	private double commissionAmount;//可用金额
	/**
	 * Starts as an empty list, so the getter never returns null unless the setter is given null.
	 */
	private List<CommissionRecord> commissionRecords = new ArrayList<CommissionRecord>();

	public double getCommissionAmount() {
		return commissionAmount;
	}

	public void setCommissionAmount(double commissionAmount) {
		this.commissionAmount = commissionAmount;
	}

	public List<CommissionRecord> getCommissionRecords() {
		// Returns the stored list itself, so callers' changes alter this object.
		return commissionRecords;
	}

	public void setCommissionRecords(List<CommissionRecord> commissionRecords) {
		this.commissionRecords = commissionRecords;
	}

}
