/*
 * Editor action listener that hides the soft keyboard when the IME's Done action fires.
 */
package com.jalnevo.ynf.order;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jalnevo.ynf.util.ActivityUtil;

/**
 * 新增/编辑地址：详细地址输入框按“完成”收起键盘
 */
class AddressEditorActionListener implements TextView.OnEditorActionListener {
	private final Activity activity;

	AddressEditorActionListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			ActivityUtil.hideSoftInput(activity);
			// Returning true consumes Done; any other action returns false so the system's default
			// handling still runs.
			return true;
		}
		return false;
	}
}
