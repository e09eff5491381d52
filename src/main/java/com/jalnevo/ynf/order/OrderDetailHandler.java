/*
 * Main-thread handler for order detail events. On what 1 it shows the loaded order. On what 2 it
 * shows the disconnected view with a retry for "/order/getbyid". On what 3 it returns RESULT_OK
 * and closes the screen. On what 4 it sets RESULT_OK and fetches the detail again. Other codes are
 * ignored.
 */
package com.jalnevo.ynf.order;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 订单详情消息：1 详情到达，2 获取详情失败，3 取消/删除完成（返回列表刷新），4 确认收货/申请退款完成（重新获取详情）
 */
class OrderDetailHandler extends Handler {
	private static final String getByIdPath = "/order/getbyid";

	private final OrderDetailActivity activity;

	OrderDetailHandler(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.showOrderData();
			activity.loadingDialog.hideLoading();
			break;
		case 2:
			activity.showDisconnected(YNFApplication.PROTOCOL_MOBILE + getByIdPath, null, activity.getString(R.string.order_detail));
			activity.loadingDialog.hideLoading();
			break;
		case 3:
			activity.loadingDialog.hideLoading();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			break;
		case 4:
			activity.setResult(Activity.RESULT_OK);
			// The loading indicator is not hidden here. It stays up until the reload arrives as
			// message 1 or 2, and both of those hide it.
			activity.sendRequest(YNFApplication.PROTOCOL_MOBILE + getByIdPath, null);
			break;
		}
	}
}
