/*
 * OK button of the refund dialog, with the same behaviour as CreateRefundOkListener inherited
 * unchanged; only the constructor is declared.
 */
package com.jalnevo.ynf.order;

import android.app.Dialog;

/**
 * 订单详情：退货对话框的“确定”：可退货则去申请退货，否则查看退货进度
 */
class ModifyRefundOkListener extends CreateRefundOkListener {

	ModifyRefundOkListener(OrderDetailActivity activity, boolean isRefundable, Dialog dialog) {
		super(activity, isRefundable, dialog);
	}
}
