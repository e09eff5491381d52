/*
 * Base for click handlers run through BaseActivity.RetryCallback. Each time execute() runs, the
 * view given at construction is handed to the subclass's onClickYnf.
 */
package com.jalnevo.ynf.order;

import android.view.View;

import com.jalnevo.ynf.base.BaseActivity;

/**
 * 防重复点击时执行的点击处理：把被点的 View 交给 onClickYnf
 */
abstract class YOnClickListener implements BaseActivity.RetryCallback {
	private final View view;

	YOnClickListener(View view) {
		this.view = view;
	}

	public abstract void onClickYnf(View v);

	@Override
	public void execute() {
		onClickYnf(view);
	}
}
