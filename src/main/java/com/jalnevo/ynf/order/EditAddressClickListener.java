package com.jalnevo.ynf.order;

import android.view.View;

import com.app.util.StringUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.util.ActivityUtil;

/**
 * 编辑地址页的点击：返回、保存、选择地区及地区对话框的确定/取消
 */
class EditAddressClickListener implements BaseActivity.RetryCallback {
	private static final String updateAddressUrl = "/userAddress/update";
	private static final int dialogId = 1;

	private final EditAddressActivity activity;
	private final View view;

	EditAddressClickListener(EditAddressActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void execute() {
		switch (view.getId()) {
		case R.id.ibtn_title_back:
			activity.finish();
			break;
		case R.id.btn_title_right_2:
			if (StringUtils.isEmpty(activity.consigneeInput.getText().toString())
					|| StringUtils.isEmpty(activity.mobileInput.getText().toString())
					|| StringUtils.isEmpty(activity.detailInput.getText().toString().trim())
					|| activity.currentDistrict == null) {
				activity.showToast(activity.getString(R.string.my_address_check));
				return;
			}
			activity.loadingDialog.showLoading();
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + updateAddressUrl, activity.getRetryEntity(updateAddressUrl));
			break;
		case R.id.btn_new_address_area:
			ActivityUtil.hideSoftInput(activity);
			if (activity.addressLoaded) {
				activity.showDialog(dialogId);
			}
			break;
		case R.id.btn_new_address_dialog_ok:
			if (activity.currentCity != null) {
				activity.currentDistrict = activity.currentCity.getChildren()
						.get(activity.districtWheel.getCurrentItem());
				activity.areaButton.setText(activity.currentProvince.getRegion_name()
						+ activity.currentCity.getRegion_name() + activity.currentDistrict.getRegion_name());
			}
			activity.dismissDialog(dialogId);
			break;
		case R.id.btn_new_address_dialog_cancel:
			activity.dismissDialog(dialogId);
			break;
		}
	}
}
