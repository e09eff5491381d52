/*
 * Shows the user's delivery addresses, with the default address both in a separate header view and
 * first in the list, loaded page by page from the address list path using a row offset. Three
 * flags are shared by every path: refreshing makes the next response replace the list, loading
 * blocks overlapping requests, and hasMore allows scroll-to-bottom loads. Responses are parsed in
 * httpSuccess and posted to the handler, which merges the data, updates the adapter and header,
 * and clears both flags. The header and the add button open EditAddressActivity for a result, and
 * an OK result starts a full refresh.
 */
package com.jalnevo.ynf.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.extras.OnScrollBottomListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.AddressAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.MyAddressModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.YListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 收货地址列表
 */
public class MyAddressActivity extends BaseActivity implements
		View.OnClickListener, OnScrollBottomListener {

	/**
	 * Only the handler clears refreshing and loading after a response, and httpFailure clears
	 * loading (and refreshing when the list is empty), so a request that never returns leaves
	 * later loads blocked.
	 */
	boolean refreshing, loading, hasMore;

	private View rootView;
	YListView listView;

	// 默认地址
	MyAddressModel defaultAddress;
	AddressAdapter adapter;

	// 是否是从选择地址界面跳转过来
	boolean fromSelectAddress;

	// 业务链接
	private final String addressListPath = "/userAddress/list";

	// 默认地址视图
	private TextView detailText, setDefaultText, mobileText, nameText;
	private View defaultView;

	// 编辑模式区分
	private final int modeNormal = 0x000, modeSelect = 0x001, modeEdit = 0x002;

	// 消息区分
	private final int msgAddressLoaded = 1, msgLoadFailed = 2;

	List<MyAddressModel> addressList = new ArrayList<MyAddressModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		rootView = LayoutInflater.from(this).inflate(
				R.layout.my_address_manager_layout, null);
		setContentView(rootView);

		initTitleBar();

		adapter = new AddressAdapter(this, addressList);

		initViews();

		// Set before sending so that executeSample sends offset 0 and onScorllBottom cannot start
		// a second request meanwhile.
		refreshing = loading = true;
		sendRequest(YNFApplication.PROTOCOL_MOBILE + addressListPath, null);

		// 判断是否是从收货地址界面跳转而来
		fromSelectAddress = getIntent().getBooleanExtra("from_selectaddress",
				false);
	}

	private void initViews() {

		listView = (YListView) findViewById(R.id.ylv_my_address_manager);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Outside select mode, tapping an item does nothing.
				if (fromSelectAddress) {
					((AddressAdapter) listView.getAdapter()).setSelectMode(true);
					((AddressAdapter) listView.getAdapter())
							.notifyDataSetChanged();
					finish();
				}
			}
		});

		listView.setonScrollBottomListener(this);

		detailText = (TextView) findViewById(R.id.tv_my_address_manager_item_detail);
		mobileText = (TextView) findViewById(R.id.tv_my_address_manager_item_mobile);
		nameText = (TextView) findViewById(R.id.tv_my_address_manager_item_name);
		setDefaultText = (TextView) findViewById(R.id.tv_my_address_manager_item_set);

		detailText.setTextColor(getResources().getColor(R.color.color_main));
		mobileText.setTextColor(getResources().getColor(R.color.color_main));
		nameText.setTextColor(getResources().getColor(R.color.color_main));
		setDefaultText.setTextColor(getResources().getColor(R.color.color_main));
		setDefaultText.setText(getString(R.string.my_address_default));
		setDefaultText.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));

		defaultView = findViewById(R.id.view_my_address_manager_default);
		// Stays hidden until the first response, then refreshDefaultAddress either shows it or
		// sets it to GONE.
		defaultView.setVisibility(View.INVISIBLE);
		defaultView.setOnClickListener(this);

		((Button) findViewById(R.id.btn_my_address_add))
				.setOnClickListener(this);

		// Revealed by the handler once a response has been merged.
		listView.setVisibility(View.INVISIBLE);
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_tilte))
				.setText(getString(R.string.my_order_address_manager));
		final ImageButton back = (ImageButton) findViewById(R.id.ibtn_title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	final void refreshDefaultAddress() {
		if (defaultAddress != null) {

			// Parts are joined with no separators, so province, city, region and detail run
			// together as one string.
			String address = defaultAddress.getProvince_name()
					+ defaultAddress.getCity_name()
					+ defaultAddress.getRegion_name()
					+ defaultAddress.getAddress_detail();

			detailText.setText(address);

			mobileText.setText(defaultAddress.getMobile());

			nameText.setText(defaultAddress.getConsignee());

			defaultView.setVisibility(View.VISIBLE);

		} else {
			defaultView.setVisibility(View.GONE);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgAddressLoaded:
				List<MyAddressModel> tmp = (List<MyAddressModel>) msg.obj;

				// 刷新时先清空原有数据
				if (refreshing) {
					addressList.clear();
					defaultAddress = null;
				}

				// 刷新地址列表
				if (tmp != null && !tmp.isEmpty()) {
					addressList.addAll(tmp);
					hasMore = true;
				} else {
					// 没有更多
					hasMore = false;
				}

				// 设置默认地址在list的第一个位置
				for (int i = 0; i < addressList.size(); i++) {
					MyAddressModel tmldefaultAddress = addressList.get(i);
					if ("1".equals(tmldefaultAddress.getIsDefault())) {
						defaultAddress = tmldefaultAddress;
						addressList.remove(i);
						addressList.add(0, defaultAddress);
						break;
					}
				}

				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);

				// 设置默认地址
				refreshDefaultAddress();

				break;
			}
			// Runs for every message, so the flags are cleared even if a message matches no case.
			refreshing = loading = false;
		}
	};

	@Override
	public RequestHandle executeSample(AsyncHttpClient request, String url,
			Header[] headers, HttpEntity entity,
			com.loopj.android.http.ResponseHandlerInterface response) {
		RequestHandle rh = null;
		RequestParams params = new RequestParams();
		// 设置当前偏移量
		if (!refreshing) {
			params.put("rowNum", addressList.size());
		} else {
			params.put("rowNum", 0); // 从0开始
		}
		rh = request.get(this, url, headers, params, response);
		return rh;
	}

	@Override
	public void httpSuccess(String url, int statusCode, String typeFlag,
			String responseString) {
		super.httpSuccess(url, statusCode, typeFlag, responseString);
		if (url.contains(addressListPath)) {
			List<MyAddressModel> models = null;
			// An empty body leaves models null, which the handler treats as no more data.
			if (!StringUtils.isEmpty(responseString)) {
				models = JSON.parseArray(responseString, MyAddressModel.class);
			}
			// Hands the parsed list to the handler, which updates the list and views on the thread
			// that created it.
			Message msg = handler.obtainMessage(msgAddressLoaded, models); // 封装消息
			handler.sendMessage(msg); // 发送消息
		}
	}

	@Override
	public void httpFailure(String url, int statusCode, String typeFlag,
			String content) {
		super.httpFailure(url, statusCode, typeFlag, content);
		// 刷新默认地址失败
		if (url.contains(addressListPath) && addressList.isEmpty()) {
			refreshing = false; // 刷新失败
			showDisconnected(url, null, getString(R.string.my_order_address_manager));
		} else {
			showToast(typeFlag);
		}

		// Cleared in both branches so that scrolling or returning from the editor can retry.
		loading = false;
	}

	@Override
	public void onLoginCancelled() {
		super.onLoginCancelled();
		finish();
	}

	@Override
	public void onClick(View view) {
		// Wrapped in runOnce, keyed by the view id as a string, for both the back button and the
		// other click targets.
		runOnce(view.getId() + "", new YOnClickListener(view) {
			@Override
			public void onClickYnf(View v) {
				switch (v.getId()) {
				case R.id.ibtn_title_back:
					finish();
					break;

				// 点击整个item,规定跳转到编辑默认地址
				case R.id.view_my_address_manager_default:
					// 跳转地址管理
					Intent intent_a = new Intent(MyAddressActivity.this,
							EditAddressActivity.class);
					// The header only becomes visible when defaultAddress is set, so this sends
					// the address the header is currently showing.
					intent_a.putExtra("address", defaultAddress);
					intent_a.putExtra("edit_mode", modeEdit);
					startActivityForResult(intent_a, modeEdit);
					break;
				case R.id.btn_my_address_add:
					// 跳转添加地址界面
					Intent intent_b = new Intent(MyAddressActivity.this,
							EditAddressActivity.class);
					intent_b.putExtra("add_mode", modeNormal);
					startActivityForResult(intent_b, modeNormal);
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A refresh is skipped while another load is in flight, so an edit that finishes during a
		// page load does not refresh the list.
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == modeNormal || requestCode == modeSelect || requestCode == modeEdit)
				&& !loading) {
			loading = true;
			refreshing = true;
			sendRequest(YNFApplication.PROTOCOL_MOBILE + addressListPath, null);
		}
	}

	/**
	 * 实时更新上拉加载时数据
	 */
	@Override
	public void onScorllBottom() {

		// 请求数据
		if (!loading && hasMore) {
			// refreshing stays false here, so executeSample uses the current list size as the
			// offset and the handler appends.
			loading = true;
			sendRequest(YNFApplication.PROTOCOL_MOBILE + addressListPath, null);
		}
	}
}
