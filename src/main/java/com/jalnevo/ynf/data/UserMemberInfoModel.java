/*
 * Gathers a member's phone-binding flag, rights list, point total, a text about expiring points
 * and a UserScoreModel.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;

public class UserMemberInfoModel implements Serializable {
	private boolean is_bind; // 是否绑定手机号
	/**
	 * Declared as ArrayList rather than List, so the setter needs that concrete type. It is null
	 * until set.
	 */
	private ArrayList<RightModel> myRightsList; // 会员权益清单
	/**
	 * A long that is 0 when unset.
	 */
	private long points; // 会员积分
	private String beingExpireCredit;//马上过期的积分description
	private UserScoreModel userScore; // 用户积分
	
	/**
	 * A boolean getter named after the field itself, while its setter is setIs_bind.
	 */
	public boolean is_bind() {
		return is_bind;
	}

	public void setIs_bind(boolean is_bind) {
		this.is_bind = is_bind;
	}

	public ArrayList<RightModel> getMyRightsList() {
		return myRightsList;
	}

	public void setMyRightsList(ArrayList<RightModel> myRightsList) {
		this.myRightsList = myRightsList;
	}

	public long getPoints() {
		return points;
	}

	public void setPoints(long points) {
		this.points = points;
	}

	public UserScoreModel getUserScore() {
		return userScore;
	}

	public void setUserScore(UserScoreModel userScore) {
		this.userScore = userScore;
	}

	public String getBeingExpireCredit() {
		return beingExpireCredit;
	}

	public void setBeingExpireCredit(String beingExpireCredit) {
		this.beingExpireCredit = beingExpireCredit;
	}
	
}
