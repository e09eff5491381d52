/*
 * Close button of the sponsor dialog, inheriting everything from ParticipateCloseListener.
 */
package com.jalnevo.ynf.goods;

import android.app.Activity;
import android.app.Dialog;

/**
 * 发起拼团弹窗：关闭
 */
class SponsorCloseListener extends ParticipateCloseListener {

	SponsorCloseListener(Activity activity, Dialog dialog) {
		super(activity, dialog);
	}
}
