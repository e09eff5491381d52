/*
 * Shows the user's saved goods in a two-column grid inside a scroll view that refreshes on
 * pull-down. The list is fetched by GET in onResume unless isRequesting is already set. The parsed
 * response goes to the handler as the message object, so the grid is updated there and not in the
 * HTTP callback. A failed list request shows the disconnected page when nothing is loaded yet, or
 * a toast otherwise, and then posts msgRefreshDone. httpFailure clears isRequesting, but
 * httpSuccess does not.
 */
package com.jalnevo.ynf.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GoodsAdapter2;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.DensityUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.GoodsBaseModel;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 收藏列表
 * 
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Compared with contains against the request key to tell list responses apart from other
	 * requests.
	 */
	private final String collectListPath = "/collect/list";
	private final int msgDataLoaded = 1;
	private final int msgRefreshDone = 2;
	/**
	 * For msgDataLoaded, the message object is the parsed list or null.
	 */
	private Handler handler = new MyCollectionHandler(this);
	
	/**
	 * The adapter is built over this same list instance.
	 */
	List<GoodsBaseModel> goodsList = new ArrayList<GoodsBaseModel>();
	GoodsAdapter2 goodsAdapter;
	/**
	 * Stops onResume from starting a second list request while one is still flagged as running.
	 */
	boolean isRequesting;

	PullToRefreshScrollView refreshLayout;
	MGridView gridView;
	LoadingDialog loadingDialog;
	TextView emptyView;;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection_layout);

		initTitleBar();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this check is also what loads the list the
		// first time.
		if(!isRequesting){
			loadingDialog.showLoading();
			isRequesting = true;
			sendRequest(YNFApplication.PROTOCOL_MOBILE+collectListPath, null);
		}
	}

	/** 初始化标题栏 */
	private void initTitleBar() {
		/* 中间标题 */
		TextView titleTextview = (TextView) findViewById(R.id.tv_tilte);
		titleTextview.setText(getString(R.string.my_collection));

		ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		backButton.setVisibility(View.VISIBLE);// 设置返回

		backButton.setOnClickListener(this);
	}

	private void initViews() {
		emptyView = (TextView) findViewById(R.id.tv_no_collection_goods);
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_grid_my_collection);
		gridView = (MGridView) findViewById(R.id.mgridview_my_collection_list);
		
		refreshLayout.setOnRefreshListener(new MyCollectionRefreshListener(this));
		gridView.setOnItemClickListener(new MyCollectionItemClickListener(this));

		// The cast only works if the grid's parent in the layout is a LinearLayout; with any other
		// parent it throws ClassCastException.
		LinearLayout.LayoutParams gridparams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		// 两列网格中每个商品图片的宽度
		double imageViewSize = (getWindowManager().getDefaultDisplay().getWidth() - gridparams.leftMargin
				- gridparams.rightMargin - DensityUtil.dip2px(this, 10.0f) - gridView.getPaddingLeft()
				- gridView.getPaddingRight())
				* 1.0 / 2.0;
		// The cast to int drops the fraction. Example: screen width 1080, no margins or padding,
		// and 10dp equal to 30px at density 3 give (1080-30)/2 = 525px per image.
		goodsAdapter = new GoodsAdapter2(this, goodsList, (int) imageViewSize);

		// Only the pull-down gesture is enabled, so there is no pull-up paging.
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		gridView.setAdapter(goodsAdapter);
		
		loadingDialog = new LoadingDialog(this);
	}
	
	@Override
	public RequestHandle executeSample(AsyncHttpClient httpClient, String url, Header[] headers, HttpEntity entity,
			com.loopj.android.http.ResponseHandlerInterface ri) {
		// Plain GET with no params; the entity argument is ignored.
		return httpClient.get(this, url, headers, null, ri);
	}
	
	@Override
	public void httpFailure(String tvKey, int errorNo, String errorMsg, String content) {
		super.httpFailure(tvKey, errorNo, errorMsg, content);
		if (tvKey.contains(collectListPath)) {//操作收藏数据
			isRequesting = false;
			// With nothing loaded, the full disconnected page replaces the grid. Otherwise the
			// goods already shown stay and only a toast appears.
			if(goodsList.isEmpty()){
				showDisconnected(tvKey, null, getString(R.string.my_collection));
			}else{
				showToast(errorMsg);
			}
			handler.sendEmptyMessage(msgRefreshDone);
		}else{//操作收藏失败
			// A failed request on any other path only shows a toast and does not touch
			// isRequesting.
			showToast(errorMsg);
		}
	}

	@Override
	public void httpSuccess(String tvKey, int errorNo, String errorMsg, String content) {
		super.httpSuccess(tvKey, errorNo, errorMsg, content);
		if(tvKey.contains(collectListPath)){
			List<GoodsBaseModel> listdata = null;
			// An empty body leaves listdata null, and that null is still posted to the handler.
			if (!StringUtils.isEmpty(content)) {
				// GoodsListType gives fastjson the generic list type to deserialize into.
				listdata = JSON.parseObject(content, new GoodsListType(this));
			}
			Message msg = handler.obtainMessage(msgDataLoaded, listdata);
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onLoginCancelled() {
		super.onLoginCancelled();
		// If the user cancels login, this screen closes, since its data needs a logged-in user.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
