/*
 * Pairs a UserModel with a CouponsBaseModel. Both stay null until set.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class UserwithCouponModel implements Serializable {
	/**
	 * A fixed serial id keeps stored instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 2300144718244060809L;

	private UserModel user;
	private CouponsBaseModel coupon;
	/**
	 * An explicit no-argument constructor that leaves both fields null.
	 */
	public UserwithCouponModel() {
	}
	
	public CouponsBaseModel getCoupon() {
	    return coupon;
    }
	public void setCoupon(CouponsBaseModel coupon) {
	    this.coupon = coupon;
    }

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	
}
