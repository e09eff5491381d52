/*
 * Hides the footer load-more text once its hint animation ends, so the success or no-more hint
 * appears only briefly. Start and repeat events do nothing.
 */
package com.jalnevo.ynf.goods;

import android.view.View;
import android.view.animation.Animation;

/**
 * 底部“加载完成/没有更多”提示动画结束后隐藏提示
 */
class GoodsLoadingAnimationListener implements Animation.AnimationListener {
	private final MoreClassifyGoodsNoTab activity;

	GoodsLoadingAnimationListener(MoreClassifyGoodsNoTab activity) {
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
		if (activity.loadMoreText != null) {
			activity.loadMoreText.setVisibility(View.GONE);
		}
	}
}
