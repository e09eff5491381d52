/*
 * Success-prompt click handler that reuses ParticipateCloseListener, with MedleyDetail passed as
 * its activity.
 */
package com.jalnevo.ynf.goods;

import android.app.Dialog;

/**
 * 拼团详情：点“发起/参与成功”提示即关闭
 */
class SucceedDialogClickListener extends ParticipateCloseListener {

	SucceedDialogClickListener(MedleyDetail activity, Dialog dialog) {
		super(activity, dialog);
	}
}
