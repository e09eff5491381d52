/*
 * Pairs a UserModel with a first-login code.
 */
package com.jalnevo.ynf.data;

public class ThridPartyModel {
	private int first_login = 1;// 1第一次登录，0不是
	private UserModel user;

	/**
	 * Only exactly 1 gives true. The field starts at 1, so an object whose code was never set
	 * reports a first login.
	 */
	public boolean isFirstLogin() {
		return first_login == 1;
	}

	public int getFirst_login() {
		return first_login;
	}

	public void setFirst_login(int first_login) {
		this.first_login = first_login;
	}

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

}
