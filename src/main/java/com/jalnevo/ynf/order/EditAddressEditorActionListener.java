/*
 * Reuses AddressEditorActionListener for EditAddressActivity; it only forwards the activity to the
 * parent constructor.
 */
package com.jalnevo.ynf.order;

/**
 * 编辑地址：详细地址输入框按“完成”收起键盘
 */
class EditAddressEditorActionListener extends AddressEditorActionListener {

	EditAddressEditorActionListener(EditAddressActivity activity) {
		super(activity);
	}
}
