/*
 * Lists the user's lottery records. Pulling from the start refreshes the list, and scrolling to
 * the bottom loads the next page. Paging works by offset: the first request sends rowNum 0, and
 * later ones send the number of records already held. onCreate sets isRefreshing and isFirstPage
 * before the first GET. A failure clears both and posts msgRefreshDone, while a success posts the
 * parsed page, or null, to the handler. The static updateFooter gives other classes in this
 * package a way to set the footer text.
 */
package com.jalnevo.ynf.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.LotteryAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.LotterysBaseModel;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 我的抽奖记录
 *
 */
public class MyLotteryActivity extends BaseActivity implements View.OnClickListener {
	private final String lotteryListPath = "/userlottery/list";
	private final int msgDataLoaded = 1;
	private final int msgRefreshDone = 2;
	private Handler handler = new MyLotteryHandler(this);

	List<LotterysBaseModel> lotteryList = new ArrayList<LotterysBaseModel>();
	LotteryAdapter lotteryAdapter;

	PullToRefreshScrollView refreshLayout;
	private MListView listView;
	LoadingDialog loadingDialog;
	private TextView footerText;

	/**
	 * isRefreshing and isFirstPage are set together in onCreate and cleared together in
	 * httpFailure; httpSuccess clears hasMore when the body is empty.
	 */
	boolean isRefreshing;
	boolean hasMore;
	boolean isFirstPage;

	/** 供外部类更新底部提示文字 */
	static void updateFooter(MyLotteryActivity activity, boolean needLoadMore) {
		// Delegates to the private method, which picks between the load-more text and the
		// no-more-records text.
		activity.updateFooterText(needLoadMore);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_lottery_layout);

		initTitleBar();
		initViews();

		isRefreshing = true;
		isFirstPage = true;
		sendRequest(YNFApplication.PROTOCOL_MOBILE + lotteryListPath, null);
	}

	/** 初始化标题栏 */
	private void initTitleBar() {
		/* 中间标题 */
		TextView titleTextview = (TextView) findViewById(R.id.tv_tilte);
		titleTextview.setText(R.string.my_lottery);
		titleTextview.setVisibility(View.VISIBLE);

		ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		backButton.setVisibility(View.VISIBLE);// 设置返回

		backButton.setOnClickListener(this);
	}

	private void initViews() {
		footerText = (TextView) findViewById(R.id.tv_no_lottery_memory);
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_list_my_lotterys);
		listView = (MListView) findViewById(R.id.mlistview_my_lottery_list);

		refreshLayout.setOnRefreshListener(new MyLotteryPullDownListener(this));
		refreshLayout.setOnRefreshListener(new MyLotteryPullUpListener(this));
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Bottom-of-scroll detection is what triggers loading the next page, since the pull mode
		// only allows pulling from the start.
		refreshLayout.setonScrollBottomListener(new MyLotteryScrollBottomListener(this));
		listView.setOnItemClickListener(new MyLotteryItemClickListener(this));
		lotteryAdapter = new LotteryAdapter(this, lotteryList);

		listView.setAdapter(lotteryAdapter);
		loadingDialog = new LoadingDialog(this);
	}

	private void updateFooterText(boolean needLoadMore) {
		// true shows the load-more prompt, and false shows the text saying there are no more
		// records.
		if (needLoadMore) {
			footerText.setText(getString(R.string.lottery_load_more_data));
		} else {
			footerText.setText(getString(R.string.no_lottery_memory_more));
		}
	}

	@Override
	public RequestHandle executeSample(AsyncHttpClient httpClient, String url, Header[] headers, HttpEntity entity,
			com.loopj.android.http.ResponseHandlerInterface ri) {
		RequestParams params = new RequestParams();
		if (!isFirstPage) {
			// rowNum is read from the list size when the request is sent. Example: with 20 records
			// held, rowNum=20, so the server returns records after those 20.
			params.put("rowNum", lotteryList.size());
			LogUtil.log("MyLotteryActivity", params.toString());
		} else {
			params.put("rowNum", 0);
		}
		return httpClient.get(this, url, headers, params, ri);
	}

	@Override
	public void httpSuccess(String tvKey, int errorNo, String errorMsg, String content) {
		super.httpSuccess(tvKey, errorNo, errorMsg, content);
		if (tvKey.contains(lotteryListPath)) {
			List<LotterysBaseModel> listdata = null;
			// An empty body is taken to mean there are no further records, and null is still
			// posted to the handler.
			if (!StringUtils.isEmpty(content)) {
				listdata = JSON.parseObject(content, new LotteryListType(this));
			} else {
				hasMore = false;
			}
			Message msg = handler.obtainMessage(msgDataLoaded, listdata);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void httpFailure(String tvKey, int errorNo, String errorMsg, String content) {
		super.httpFailure(tvKey, errorNo, errorMsg, content);
		// Unlike the other screens, this does not check the request key, so any failed request is
		// handled here.
		if (!lotteryList.isEmpty()) {
			showToast(errorMsg);
		} else {
			showDisconnected(tvKey, null, getString(R.string.my_lottery));
		}

		// After any failure, later requests send the list size as the offset. If the first page
		// never loaded, the list is empty, so the offset is still 0.
		isFirstPage = false;
		isRefreshing = false;
		handler.sendEmptyMessage(msgRefreshDone);
	}

	@Override
	public void onLoginCancelled() {
		super.onLoginCancelled();
		// Cancelling login closes the screen.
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
