/*
 * Animation listener that hides the goods list's bottom hint once its animation ends.
 */
package com.jalnevo.ynf.goods;

import android.view.View;
import android.view.animation.Animation;

/**
 * 全部商品列表：底部提示动画结束后隐藏提示
 */
class AllGoodsAnimationListener implements Animation.AnimationListener {
	private final AllGoodsListActivity activity;

	AllGoodsAnimationListener(AllGoodsListActivity activity) {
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
		// GONE rather than INVISIBLE, so the hint also gives up its layout space.
		if (activity.bottomHint != null) {
			activity.bottomHint.setVisibility(View.GONE);
		}
	}
}
