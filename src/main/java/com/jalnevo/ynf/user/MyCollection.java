/*
 * Lists the user's collected goods in a pull-to-refresh grid, opens goods detail on tap and shows
 * an empty placeholder when nothing comes back. Loads start from onResume and from pull-down, and
 * both are guarded by the shared isLoading flag. httpSuccess parses the JSON into a goods list and
 * posts it to a main-thread Handler. The handler refills goodsList in place, switches between the
 * grid and the empty layout, and ends the spinner and the refresh animation. Failures clear
 * isLoading in httpFailure and show a disconnected screen only when nothing is loaded yet.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GoodsGridAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsBaseModel;
import com.jalnevo.ynf.service.ScrollTopController;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MGridView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 我的收藏
 */
public class MyCollection  extends ActivityBase implements View.OnClickListener {
	private MGridView gridView;
	private PullToRefreshScrollView refreshLayout;
	private LoadingDialog loadingDialog;
	private RelativeLayout emptyLayout;

	private ImageView gotoTopButton;
	/**
	 * True while a collection request is in flight. onResume and pull-down both skip sending
	 * another request while it is set.
	 */
	private boolean isLoading;

	private final String collectPath = "/collect/list";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection);
		
		initTitleBar();
		initViews();

		gotoTopButton = (ImageView)findViewById(R.id.img_goto_top);
		// Must come after initViews, because the controller is bound to refreshLayout, which
		// initViews assigns.
		new ScrollTopController(this, gotoTopButton, refreshLayout).bindListeners(); // 绑定listener
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		if (!isLoading) {
			// The loading dialog is created at the end of initViews, so it exists by the time the
			// first onResume runs.
			loadingDialog.showLoading();
			isLoading = true;
			sendRequest(YNFApplication.PROTOCOL_MOBILE + collectPath, null);
		}
	}

	private void initTitleBar() {
		MyStyleTextView tiltle = (MyStyleTextView) findViewById(R.id.tv_tilte);
		tiltle.setText(getString(R.string.my_collection));

		ImageButton btn_back = (ImageButton) findViewById(R.id.ibtn_title_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

	}
	private void initViews() {
		//为空的view
		initEmptyView();
		//下拉列表
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_grid_my_collection);
		gridView = (MGridView) findViewById(R.id.mgridview_my_collection_list);
		//刷新监听
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-down reload shows no loading dialog. The pull-to-refresh header is its
				// only progress indicator, and onRefreshComplete in the handler closes it.
				if (!isLoading) {
					isLoading = true;
					sendRequest(YNFApplication.PROTOCOL_MOBILE + collectPath, null);
				}
			}
		});
		// 条目点击监听
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the grid's own adapter, which is built on goodsList. A null
				// item opens nothing, but the click is still tracked.
				GoodsBaseModel goods = (GoodsBaseModel) parent.getAdapter().getItem(position);
				// 跳转到商品详情
				if (goods != null) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.GoodsDetail");
					intent.putExtra("jump_to_goods_detail_goods_id", goods.getGoods_id());
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}

		});
		goodsAdapter = new GoodsGridAdapter(this, goodsList);
		// Only pull-down is enabled. There is no pull-up paging, so every request reloads the
		// whole list.
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		gridView.setAdapter(goodsAdapter);

		loadingDialog = new LoadingDialog(this);
	}

	 
	/**
	 * 列表为空的view
	 */
	private void initEmptyView() {
		emptyLayout = (RelativeLayout) findViewById(R.id.my_collection_empty);
		// Reuses the coupon screen's empty-view ids inside this layout and only swaps the image
		// and the text.
		ImageView i = (ImageView) emptyLayout.findViewById(R.id.iv_my_coupons_empty);
		i.setImageResource(R.drawable.orderlist_empty);
		MyStyleTextView t = (MyStyleTextView) emptyLayout.findViewById(R.id.tv_my_coupons_empty);
		t.setText(getString(R.string.no_collection_goods));
	}

	private GoodsGridAdapter goodsAdapter;
	private final int MSG_SUCCESS = 0X1;
	private final int MSG_FAILURE = 0X2;
	private List<GoodsBaseModel> goodsList = new ArrayList<GoodsBaseModel>();

	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				goodsList.clear();
				// A null obj means the response body was empty. goodsList stays cleared and the
				// visibilities are left alone here, so the count check below decides what to show.
				if (msg.obj != null) {
					refreshLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					@SuppressWarnings("unchecked")
					List<GoodsBaseModel> goodsList_temp = (List<GoodsBaseModel>) msg.obj;
					goodsList.addAll(goodsList_temp);
				}
				// Runs after the refill. If the parsed list is empty, the branch above first makes
				// the grid visible, and this check then hides it again behind the empty layout.
				if (goodsAdapter.getCount() < 1) {
					refreshLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}

				loadingDialog.dismissLoading();
				refreshLayout.onRefreshComplete();
				goodsAdapter.notifyDataSetChanged();
				// The success path clears the flag here, while the failure path clears it earlier,
				// in httpFailure.
				isLoading = false;
				break;
			case MSG_FAILURE:
				loadingDialog.dismissLoading();
				refreshLayout.onRefreshComplete();
				goodsAdapter.notifyDataSetChanged();
				break;
			}

		}
	};
	@Override
	public RequestHandle executeSample(AsyncHttpClient sender, String url, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseCallback) {

		return sender.get(this, url, headers, null, responseCallback);
	}

	@Override
	public void httpFailure(String url, int statusCode, String content, String rawData) {
		super.httpFailure(url, statusCode, content, rawData);
		if (url.contains(collectPath)) {
			isLoading = false;
			// If no goods are shown yet, the whole page is replaced by the disconnected view. If
			// goods are already listed, they stay and only a toast appears.
			if (goodsList.isEmpty()) {
				showDisconnected(url, null, getString(R.string.my_collection));
			} else {
				showToast(content);
			}
			handler.sendEmptyMessage(MSG_FAILURE);
		} else {
			showToast(content);
		}
	}

	@Override
	public void httpSuccess(String url, int statusCode, String content, String rawData) {
		super.httpSuccess(url, statusCode, content, rawData);

		if (url.contains(collectPath)) {
			List<GoodsBaseModel> goods = null;
			if (!StringUtils.isEmpty(rawData)) {
				// The anonymous TypeReference subclass keeps the List<GoodsBaseModel> element
				// type, so fastjson builds GoodsBaseModel items rather than generic maps.
				goods = JSON.parseObject(rawData, new TypeReference<List<GoodsBaseModel>>() {
				});
			}
			// goods may be null here, and the handler treats that as an empty collection.
			Message msg = handler.obtainMessage(MSG_SUCCESS, goods);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onLoginCancelled() {
		super.onLoginCancelled();
		// When the base class reports a cancelled login, the screen closes instead of staying open
		// without data.
		finish();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_title_back) {
			finish();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
