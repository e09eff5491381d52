/*
 * Main-thread handler for a page of delivery addresses. On a refresh the list and default address
 * are reset first. The page is then appended, every address flagged as default is moved out of the
 * list into defaultAddress, and hasMore is set from the page size. Finally it redraws the default
 * address and the list and clears isLoading so another page can be requested.
 */
package com.jalnevo.ynf.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnevo.ynf.data.MyAddressModel;

import java.util.Iterator;
import java.util.List;

/**
 * 选择收货地址：一页地址到达，默认地址单独显示在顶部，其余进列表
 */
class SelectAddressHandler extends Handler {
	private final SelectAddressActivity activity;

	SelectAddressHandler(SelectAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (activity.isRefreshing) {
			activity.addressList.clear();
			activity.defaultAddress = null;
			activity.isRefreshing = false;
		}
		if (msg.obj != null) {
			List<MyAddressModel> page = (List<MyAddressModel>) msg.obj;
			activity.addressList.addAll(page);
			// The whole list is scanned, not only the new page. If several addresses are flagged
			// as default, the last one found becomes defaultAddress and all of them leave the
			// list.
			Iterator<MyAddressModel> iterator = activity.addressList.iterator();
			while (iterator.hasNext()) {
				MyAddressModel address = iterator.next();
				if (address.isDefaultAddress()) {
					activity.defaultAddress = address;
					iterator.remove();
				}
			}
			// The check uses the raw page size, taken before defaults are removed. A page of 30
			// with one default adds 29 rows and still sets hasMore to true, while a page of 29
			// ends paging.
			activity.hasMore = page.size() >= 30;
		} else {
			// A null payload is treated as the end of the list.
			activity.hasMore = false;
		}
		activity.refreshDefaultAddress();
		activity.adapter.notifyDataSetChanged();
		activity.addressListView.setVisibility(View.VISIBLE);
		activity.isLoading = false;
	}
}
