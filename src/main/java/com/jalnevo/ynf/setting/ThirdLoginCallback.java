/*
 * Callback pair for the login confirmation dialog: confirm or dismiss.
 */
package com.jalnevo.ynf.setting;

/**
 * 登录确认对话框的回调
 */
public interface ThirdLoginCallback {

	void login();

	void cannel();
}
