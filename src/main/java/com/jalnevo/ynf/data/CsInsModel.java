/*
 * Collects a service evaluation: advice text, a list of ids, and an optional score.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CsInsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String advise;
	/**
	 * Null until set; there is no empty default.
	 */
	private ArrayList<String> cs_ids;
	/**
	 * Boxed Integer, so "no score" (null) stays distinct from a score of 0.
	 */
	private Integer score;

	public String getAdvise() {
		return advise;
	}

	public void setAdvise(String advise) {
		this.advise = advise;
	}

	public ArrayList<String> getCs_ids() {
		return cs_ids;
	}

	public void setCs_ids(ArrayList<String> cs_ids) {
		this.cs_ids = cs_ids;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}
}
