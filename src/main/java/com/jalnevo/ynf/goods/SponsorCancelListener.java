/*
 * Cancel button of the sponsor dialog; all behaviour comes from ParticipateCloseListener.
 */
package com.jalnevo.ynf.goods;

import android.app.Activity;
import android.app.Dialog;

/**
 * 发起拼团弹窗：取消
 */
class SponsorCancelListener extends ParticipateCloseListener {

	SponsorCancelListener(Activity activity, Dialog dialog) {
		super(activity, dialog);
	}
}
