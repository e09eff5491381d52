/*
 * Acts only when the animation ends, making sendSucceedToast invisible rather than gone, so its
 * layout space stays reserved. The null check skips the change when that view is absent.
 */
package com.jalnevo.ynf.user;

import android.view.View;
import android.view.animation.Animation;

/**
 * 注册页“验证码已发送”提示动画结束后隐藏提示
 */
class ToastAnimationListener implements Animation.AnimationListener {
	private final RegisterActivity activity;

	ToastAnimationListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (activity.sendSucceedToast != null) {
			activity.sendSucceedToast.setVisibility(View.INVISIBLE);
		}
	}
}
